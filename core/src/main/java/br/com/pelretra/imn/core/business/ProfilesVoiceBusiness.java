/*
 * Builds a BridgeVoiceProfilesModel for an OLT by sending CLI show commands over a device
 * Connection and turning each printout into profile lists through the converter classes. The
 * public entry points get the Olt either from the repository by id or from the connection's
 * credentials. They then branch on model: Pelretra8820i gets media, server and IP-COM profiles,
 * and the other path also gets feature profiles and a per-profile netmask. All commands for one
 * build go through the same connection in a fixed order, and each send logs the command with its
 * full printout.
 */
package br.com.pelretra.imn.core.business;

import br.com.pelretra.imn.core.rest.impl.ProfileConfiguracaoConverter;
import br.com.pelretra.imn.core.rest.impl.ProfileMediaConverter;
import br.com.pelretra.imn.core.rest.impl.ProfilesServiceConverter;
import br.com.pelretra.imn.dataaccess.OltRepository;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.devicecommunication.protocolimpl.ConnectionFactory;
import br.com.pelretra.imn.devicecommunication.protocolimpl.OltConnection;
import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.model.entity.dc.ProfileConfiguracao;
import br.com.pelretra.imn.model.entity.dc.ProfileFeature;
import br.com.pelretra.imn.model.entity.dc.ProfileMedia;
import br.com.pelretra.imn.model.entity.dc.ProfilesService;
import br.com.pelretra.imn.model.enumeration.IpMode;
import br.com.pelretra.imn.model.enumeration.OltModel;
import br.com.pelretra.imn.restapi.vm.BridgeVoiceProfilesModel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service
public class ProfilesVoiceBusiness {

    /**
     * These fragments are concatenated into the log line written by both send helpers. Each line
     * carries the thread id, OLT model, hostname, command and printout.
     */
    private static final String LOG_PRINTOUT = "\n\nprintout: \n\n";
    private static final String LOG_COMMAND = "\n\ncommand: \n\n";
    private static final String LOG_IP = " | IP: ";
    private static final String LOG_SIG_OLT = " - [SIG - OLT: ";
    private static final String LOG_THREAD_ID = "Thread Id: ";

    /**
     * Used only by the id-based entry point, to load the Olt before a connection is opened.
     */
    @Autowired
    public OltRepository oltRepository;
    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Results are cached in the shared "profiles" cache, keyed on the id by Spring's default key
     * generation. sync = true makes concurrent callers for the same id wait for one computation
     * instead of each opening a device connection.
     */
    @Cacheable(value = "profiles", sync = true)
    public BridgeVoiceProfilesModel getBridgeVoiceProfiles(final int id){
        final Olt olt = oltRepository.findById(id);
        // try-with-resources closes the connection once the model is built or an exception
        // escapes, so this overload owns the connection it opens. The returned model is fully
        // built before the close runs.
        try (Connection connection = ConnectionFactory.getInstance(olt.getCredentials())) {
            if (olt.getModel() == OltModel.Pelretra8820i)
                return gerarListaDeProfilesParaPelretra(olt, connection);
             else
            	return gerarListaDeProfilesParaOLT8820G(olt, connection);
		}
    }

   /**
    * This also caches into "profiles", but keyed on the OltConnection argument, so its entries are
    * separate from the id overload's unless the keys are equal. The connection is borrowed and is
    * not closed here.
    */
   @Cacheable(value = "profiles", sync = true)
   public BridgeVoiceProfilesModel getBridgeVoiceProfiles(final OltConnection oltConnection){
       final Connection connection = oltConnection.getConnection();
       return getBridgeVoiceProfiles(connection);
   }

    
    /**
     * Takes the Olt from the connection's credentials rather than the repository, so no lookup
     * happens and the caller keeps ownership of the connection. Any model other than Pelretra8820i
     * takes the OLT8820G path.
     */
    public BridgeVoiceProfilesModel getBridgeVoiceProfiles(final Connection connection){
        final Olt olt = connection.getCredentials().getOlt();

        if (olt.getModel() == OltModel.Pelretra8820i)
            return gerarListaDeProfilesParaPelretra(olt, connection);
        else
            return gerarListaDeProfilesParaOLT8820G(olt, connection);
    }
    
    /**
     * Sends commands on one session in this order: media, server, the IP-COM list plus one WAN
     * show per IP-COM profile, then features. With N IP-COM profiles, an OLT8820G gets 4 + N
     * commands.
     */
    private BridgeVoiceProfilesModel gerarListaDeProfilesParaOLT8820G(Olt olt, final Connection connection) {

        final List<ProfileMedia> profilesMidia = getProfilesMidia(connection, olt);

        final List<ProfilesService> profilesService = getProfilesService(connection, olt);
        List<ProfileConfiguracao> profilesConfiguracao = getProfileConfiguracao(connection, olt);
        List<ProfileFeature> profilesFeature = getProfilesFeature(connection, olt);

        final List<ProfileConfiguracao> profilesDinamicos = new ArrayList<>();
        final List<ProfileConfiguracao> profilesEstaticos = new ArrayList<>();
        // Splits by IP mode: only DHCP goes to the dynamic list, and every other mode, including a
        // null one, goes to the static list. The full list is also kept unchanged.
        profilesConfiguracao.forEach(profileConfiguracao -> {
            if (profileConfiguracao.getModo() == IpMode.DHCP) {
                profilesDinamicos.add(profileConfiguracao);
            } else {
                profilesEstaticos.add(profileConfiguracao);
            }
        });

        final BridgeVoiceProfilesModel bridgeVoiceProfile = new BridgeVoiceProfilesModel();
        bridgeVoiceProfile.setProfilesIndexConfiguracao(profilesConfiguracao);
        bridgeVoiceProfile.setProfilesIndexConfiguracaoDinamico(profilesDinamicos);
        bridgeVoiceProfile.setProfilesIndexConfiguracaoEstatico(profilesEstaticos);
        bridgeVoiceProfile.setProfilesFeature(profilesFeature);
        bridgeVoiceProfile.setProfilesIndexMedia(profilesMidia);
        bridgeVoiceProfile.setProfilesIndexServidor(profilesService);
        return bridgeVoiceProfile;
	}
    /**
     * Returns an empty list for Pelretra8820i so the converter is never called with an empty
     * pattern.
     */
    private List<ProfileFeature> getProfilesFeature(Connection conexao, Olt olt) {
        String retorno = "";
        if (olt.getModel() == OltModel.Pelretra8820i) {
            return  new ArrayList<>();
        }
        else if(olt.getModel() == OltModel.OLT8820G){
            retorno = this.enviarComandoPaginacao("cpe voip features show all", conexao);
        }

        return ProfileFeatureConverter.getListaProfileFeature(retorno, olt);
	}

	/**
	 * Same as the OLT8820G build but without the feature query or the netmask lookups, so the
	 * model's feature list is never set here. Three commands are sent in total.
	 */
	private BridgeVoiceProfilesModel gerarListaDeProfilesParaPelretra(Olt olt, final Connection connection) {
        final List<ProfileMedia> profilesMidia = getProfilesMidia(connection, olt);

        final List<ProfilesService> profilesService = getProfilesService(connection, olt);
        List<ProfileConfiguracao> profilesConfiguracao = getProfileConfiguracao(connection, olt);

        final BridgeVoiceProfilesModel bridgeVoiceProfile = new BridgeVoiceProfilesModel();
        bridgeVoiceProfile.setProfilesIndexMedia(profilesMidia);
        bridgeVoiceProfile.setProfilesIndexServidor(profilesService);

        final List<ProfileConfiguracao> profilesDinamicos = new ArrayList<>();
        final List<ProfileConfiguracao> profilesEstaticos = new ArrayList<>();
        profilesConfiguracao.forEach(profileConfiguracao -> {
            if (profileConfiguracao.getModo() == IpMode.DHCP) {
                profilesDinamicos.add(profileConfiguracao);
            } else {
                profilesEstaticos.add(profileConfiguracao);
            }
        });

        bridgeVoiceProfile.setProfilesIndexConfiguracaoDinamico(profilesDinamicos);
        bridgeVoiceProfile.setProfilesIndexConfiguracaoEstatico(profilesEstaticos);
        bridgeVoiceProfile.setProfilesIndexConfiguracao(profilesConfiguracao);
        return bridgeVoiceProfile;
    }

    /**
     * For a model other than these two, no command is sent and the converter receives an empty
     * printout.
     */
    private List<ProfileMedia> getProfilesMidia(Connection conexao, Olt olt) {
        String retorno = "";
        if (olt.getModel() == OltModel.Pelretra8820i) {
            retorno = this.enviarComando("cpe voip media show", conexao);
        }
        else if(olt.getModel() == OltModel.OLT8820G){
            // The OLT8820G "show all" output is paged and goes through the paginated send;
            // Pelretra8820i uses a plain command.
            retorno = this.enviarComandoPaginacao("cpe voip media show all", conexao);
        }

        return ProfileMediaConverter.getListaProfileMidia(retorno, olt);
    }

    private List<ProfilesService> getProfilesService(Connection conexao, Olt olt) {
        String retorno = "";
        if (olt.getModel() == OltModel.Pelretra8820i)
            retorno = this.enviarComando("cpe voip server show", conexao);
         else if(olt.getModel() == OltModel.OLT8820G)
            retorno = this.enviarComandoPaginacao("cpe voip server show all", conexao);

        return ProfilesServiceConverter.getListaProfileService(retorno, olt);
    }

    private List<ProfileConfiguracao> getProfileConfiguracao(Connection conexao, Olt olt) {
        String retorno = "";
        if (olt.getModel() == OltModel.Pelretra8820i)
            retorno = this.enviarComando("cpe voip ip-com show", conexao);
        else if(olt.getModel() == OltModel.OLT8820G)
            retorno = this.enviarComandoPaginacao("cpe ip ip-com show all", conexao);

        List<ProfileConfiguracao> listaProfileConfiguracao = ProfileConfiguracaoConverter.getListaProfileConfiguracao(retorno, olt);
        // The netmask is filled only for OLT8820G, with one extra WAN show per parsed profile in
        // list order. Each profile is changed in place, so the returned list is the converter's
        // own list.
        if(olt.getModel() == OltModel.OLT8820G) {
            for (ProfileConfiguracao profileConfiguracao: listaProfileConfiguracao) {
                retorno = this.enviarComando("cpe rg wan ip-com show "+ profileConfiguracao.getProfileName(), conexao);
                String netmask = getNetmaskFrom(retorno);
                profileConfiguracao.setNetmask(netmask);
            }
        }
        return listaProfileConfiguracao;
	}

    private String getNetmaskFrom(String retorno) {
        String regex = "Net Mask:\\s(\\d+\\.\\d+\\.\\d+\\.\\d+)";
        Matcher matcher = Pattern.compile(regex).matcher(retorno);
        // When no net mask line is found (e.g. DHCP profiles), no netmask is returned.
        if (!matcher.find())
            return null;
        return matcher.group(1);
    }

	/**
	 * Plain send: the printout is logged in full at info level, then returned unchanged.
	 */
	private String enviarComando(String comando, Connection conexao) {
        String printout = conexao.sendSessionCmd(comando);
        log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + conexao.getCredentials().getModel() + LOG_IP + conexao.getCredentials().getHostname() + "] " + "Enviar Comando - Profiles Voice" + LOG_COMMAND + comando + LOG_PRINTOUT + printout + "\n\n");
        return printout;
    }

    /**
     * Paged variant used for every "show all" command: it passes the extra "A" argument to
     * sendSessionCmd, and its logging matches the plain send.
     */
    private String enviarComandoPaginacao(String comando, Connection conexao) {
        String printout = conexao.sendSessionCmd(comando, "A");
        log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + conexao.getCredentials().getModel() + LOG_IP + conexao.getCredentials().getHostname() + "] " + "Enviar Comando com Paginação - Profiles Voice" + LOG_COMMAND + comando + LOG_PRINTOUT + printout + "\n\n");
        return printout;
    }
}
