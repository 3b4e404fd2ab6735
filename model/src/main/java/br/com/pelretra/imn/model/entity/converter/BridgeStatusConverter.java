/*
 * JPA converter that stores a BridgeStatus as its text and rebuilds it through
 * BridgeStatus.fromText when a row is loaded.
 */
package br.com.pelretra.imn.model.entity.converter;

import br.com.pelretra.imn.model.enumeration.BridgeStatus;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

@Converter
public class BridgeStatusConverter implements AttributeConverter<BridgeStatus, String> {

	@Override
	public String convertToDatabaseColumn(BridgeStatus bridgeStatus) {
		return bridgeStatus.getText();
	}

	@Override
	public BridgeStatus convertToEntityAttribute(String text) {
		return BridgeStatus.fromText(text);
	}

}
