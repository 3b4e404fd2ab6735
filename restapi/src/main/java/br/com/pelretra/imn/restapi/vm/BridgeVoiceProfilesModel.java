/*
 * Bundles several lists of voice-profile entities into one response object: server, dynamic and
 * static configuration, media, feature and plain configuration profiles. Three of the lists share
 * the ProfileConfiguracao element type and are kept apart only by field. The class does nothing
 * but get and set.
 */
package br.com.pelretra.imn.restapi.vm;

import br.com.pelretra.imn.model.entity.dc.ProfileConfiguracao;
import br.com.pelretra.imn.model.entity.dc.ProfileFeature;
import br.com.pelretra.imn.model.entity.dc.ProfileMedia;
import br.com.pelretra.imn.model.entity.dc.ProfilesService;

import java.util.List;

public class BridgeVoiceProfilesModel {
    private  List<ProfilesService> profilesIndexServidor;
    /**
     * Dynamic and static configuration profiles use the same element type as profilesConfiguracao,
     * so putting one in the wrong list causes no type error.
     */
    private List<ProfileConfiguracao> profilesIndexConfiguracaoDinamico;
    private List<ProfileConfiguracao> profilesIndexConfiguracaoEstatico;
    private  List<ProfileMedia> profilesIndexMedia;
    private List<ProfileFeature> profilesFeature;
    private List<ProfileConfiguracao> profilesConfiguracao;

    public List<ProfilesService> getProfilesIndexServidor() {
		return profilesIndexServidor;
	}
	public void setProfilesIndexServidor(List<ProfilesService> profilesIndexServidor) {
		this.profilesIndexServidor = profilesIndexServidor;
	}
	public List<ProfileMedia> getProfilesIndexMedia() {
		return profilesIndexMedia;
	}
	public void setProfilesIndexMedia(List<ProfileMedia> profilesIndexMedia) {
		this.profilesIndexMedia = profilesIndexMedia;
	}
	public List<ProfileConfiguracao> getProfilesIndexConfiguracaoDinamico() {
        return profilesIndexConfiguracaoDinamico;
    }
    public void setProfilesIndexConfiguracaoDinamico(List<ProfileConfiguracao> profilesIndexConfiguracaoDinamico) {
        this.profilesIndexConfiguracaoDinamico = profilesIndexConfiguracaoDinamico;
    }
    public List<ProfileConfiguracao> getProfilesIndexConfiguracaoEstatico() {
        return profilesIndexConfiguracaoEstatico;
    }
    public void setProfilesIndexConfiguracaoEstatico(List<ProfileConfiguracao> profilesIndexConfiguracaoEstatico) {
        this.profilesIndexConfiguracaoEstatico = profilesIndexConfiguracaoEstatico;
    }
    public List<ProfileFeature> getProfilesFeature() {
		return profilesFeature;
	}
	public void setProfilesFeature(List<ProfileFeature> profilesFeature) {
		this.profilesFeature = profilesFeature;
	}
	/**
	 * The setter and getter of profilesConfiguracao have different bean names. Under Jackson's
	 * default naming, output carries "profilesConfiguracao", while input is read from
	 * "profilesIndexConfiguracao".
	 */
	public void setProfilesIndexConfiguracao(List<ProfileConfiguracao> profilesConfiguracao) {
        this.profilesConfiguracao = profilesConfiguracao;
    }
    public List<ProfileConfiguracao> getProfilesConfiguracao() {
        return profilesConfiguracao;
    }
}
