/*
 * Memory status codes "1" to "5". toString and toEnum convert between a constant and its code.
 */
package br.com.pelretra.imn.model.enumeration;

public enum CardMemoryStatus {
	
	RAM_MEM_OK("1"),
	RAM_MEM_LOW("2"),
	FLASH_MEM_OK("3"),
	FLASH_MEM_LOW("4"),
	FLASH_MEM_OUT("5");

	private final String text;

	private CardMemoryStatus(String text) {
		this.text = text;
	}
	
	@Override
	public String toString() {
		return text;
	}
	
	public static CardMemoryStatus toEnum(String text) {
        
        // The match is exact. Unknown codes return null, while a null text throws
        // NullPointerException from the String switch.
        switch(text){
	        case "1":
	            return CardMemoryStatus.RAM_MEM_OK;
	        case "2":
	            return CardMemoryStatus.RAM_MEM_LOW;
	        case "3":
	            return CardMemoryStatus.FLASH_MEM_OK;
	        case "4":
	            return CardMemoryStatus.FLASH_MEM_LOW;
	        case "5":
	            return CardMemoryStatus.FLASH_MEM_OUT;
	        default:
	            return null;
        }
    }

}
