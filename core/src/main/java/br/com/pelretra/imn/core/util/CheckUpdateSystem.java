package br.com.pelretra.imn.core.util;

import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * Classe que checa se houve alterações que tornaram necessários a atualização
 * do sistema.
 *
 *
 */
public class CheckUpdateSystem {

    /**
     * Lazy creation is not synchronized, so concurrent first calls can create two instances with
     * separate hash maps.
     */
    public static CheckUpdateSystem INSTANCE;

    public static CheckUpdateSystem getInstance(){
        if (INSTANCE == null) {
            INSTANCE = new CheckUpdateSystem();
        }
        return INSTANCE;
    }

    /**
     * Last printout hash per OLT id, kept in memory only and lost on restart.
     */
    private final Map<Integer, String> estado;

    private final Logger log = LoggerFactory.getLogger(getClass());

    private CheckUpdateSystem() {
        this.estado = new HashMap<>();
    }

    private void adicionar(Integer oltId,String hash) {
        estado.put(oltId, hash);
    }

    private String getHash(Integer oltId) {
        return estado.get(oltId);
    }


    private String gerarHash(String printout) throws NoSuchAlgorithmException, UnsupportedEncodingException {
      MessageDigest algorithm = MessageDigest.getInstance("SHA-256");
      byte[] messageDigest = algorithm.digest(printout.getBytes("UTF-8"));
      // The digest is stored as its Arrays.toString form, e.g. "[12, -3, ...]", not hex;
      // comparison only needs it to be stable.
      return Arrays.toString(messageDigest);
    }

    /**
     *
     * Encontra a marca alteração da OLT.
     *
     * Descobre se houve alterações através dos printouts da OLT gerando
     * um Hash para ser gravado na memória.
     *
     * Se for encontrado o mesmo código Hash o sistema considerara que não houve
     * a necessidade de uma atualização.
     *
     * Caso tenha mudado o código Hash o sistema devera atualizar a
     * configuração.
     *
     *
     * @param connection conexão aberta com a OLT
     * @param olt OLT a ser verificada
     * @return true se o hash é novo ou mudou, false caso contrário
     */
    public synchronized Boolean checar(Connection connection, Olt olt) {

      if (log.isDebugEnabled()) {
        log.debug("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + olt.getModel() + " | IP: " + olt.getIp() + "]"
        + " verificaSeAOltNaoFoiAlterada - checar\n\n");
      }

      String printout = null, printoutZhoneOnu = null, printoutZhoneBridge = null, hashGerado = null;
      if(olt.getModel() == OltModel.Pelretra8820i){
	      printout = connection.sendSessionCmd(new String[] {"show running-config-devel", "R"});
	      // Drops everything before the dump marker so banner text does not change the hash. If
	      // the marker is absent the whole printout is hashed.
	      int index = printout.indexOf("Starting configuration dump");
	      printout = index >= 0 ? printout.substring(index) : printout;
      } else if(olt.getModel() == OltModel.OLT8820G) {
    	  printoutZhoneOnu = connection.sendSessionCmd(new String[] {"onu showall enabled", "yes"});
    	  printoutZhoneBridge = connection.sendSessionCmd(new String[] {"bridge show brief"});
    	  // For models other than these two, printout stays null and gerarHash throws
    	  // NullPointerException.
    	  printout = printoutZhoneOnu.concat(printoutZhoneBridge);
      }

      String hashNaMemoria = getHash(olt.getId());

      try{
        hashGerado = gerarHash(printout);
      }catch(NoSuchAlgorithmException | UnsupportedEncodingException e){

      }
      // A null entry, including one set by reset, counts as a first capture and reports a change.
      if(hashNaMemoria == null){
        adicionar(olt.getId(), hashGerado);
        //Primeira captura do printout desta OLT
        return true;
      }else{
        if (hashNaMemoria.equalsIgnoreCase(hashGerado)) {
          //Não houve mudanças
          return false;
        }else{
          //Houve mudanças, o novo hash é gravado na memória
          adicionar(olt.getId(), hashGerado);
        }
      }

      return true;
    }

    /**
     * Método usado para resetar a informação da memória de uma olt, para que a próxima checagem se comporte como a primeira
     */
    public void reset(Olt olt){
      // Not synchronized, unlike checar, so a reset may interleave with a running check.
      estado.put(olt.getId(), null);
    }


}
