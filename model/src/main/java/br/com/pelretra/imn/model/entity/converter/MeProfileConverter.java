/*
 * JPA converter that stores a MeProfile as its text and rebuilds it through MeProfile.fromText
 * when a row is loaded.
 */
package br.com.pelretra.imn.model.entity.converter;

import br.com.pelretra.imn.model.enumeration.MeProfile;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

@Converter
public class MeProfileConverter implements AttributeConverter<MeProfile, String> {
	
	@Override
	public String convertToDatabaseColumn(MeProfile meProfile) {
		return meProfile.getText();
	}

	@Override
	public MeProfile convertToEntityAttribute(String meProfileText) {
		return MeProfile.fromText(meProfileText);
	}
	
}
