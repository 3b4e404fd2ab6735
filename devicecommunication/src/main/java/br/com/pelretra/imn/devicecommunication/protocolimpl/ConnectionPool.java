package br.com.pelretra.imn.devicecommunication.protocolimpl;

import br.com.pelretra.imn.model.entity.dc.DeviceCredentials;
import br.com.pelretra.imn.model.enumeration.AccessType;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ConnectionPool {

	private final Logger log = LoggerFactory.getLogger(getClass());
	
	private static final int NUMERO_CONEXOES = 3;
	private static Map<DeviceCredentials, BlockingQueue<Connection>> conexoesDisponiveis = Collections.synchronizedMap(new HashMap<>());
	

	private static synchronized Connection constroiConexao(DeviceCredentials credentials) {
		
		if(credentials.getAccessType() == AccessType.TELNET) 
			
			return new TelnetConnection(credentials);
		
		else 
			
			return new SSHConnection(credentials);
	}
	
	private static synchronized void inicializaPool(DeviceCredentials credentials) throws InterruptedException {

		if(!conexoesDisponiveis.containsKey(credentials)) {		// inicializa o pool da OLT de forma preguiçosa (lazy initialization), na primeira solicitação de conexão com aquela OLT

			conexoesDisponiveis.put(credentials,  new ArrayBlockingQueue<Connection>(NUMERO_CONEXOES));	// a fila é limitada ao número de conexões

			for (int i = 1; i <= NUMERO_CONEXOES; i++) {

				Connection instance = constroiConexao(credentials);

				BlockingQueue<Connection> conexoes  = conexoesDisponiveis.get(credentials);
				conexoes.put(instance);
			}
		}
	}

	/**
	 * Destroi o pool 
	 * @param credentials as credenciais da OLT cujo pool será removido
	 */
	public synchronized void destroiPool(DeviceCredentials credentials) {

		conexoesDisponiveis.remove(credentials);
	}

	/**
	 * Inicializa o pool de conexões com o device (lazy initialization),
	 * caso o pool ainda não tenha sido inicializado.
	 * Pega uma conexão do pool com a SigOlt informada.
	 * Se o modelo ainda não for conhecido, constrói uma conexão nova fora do pool.
	 * 
	 * @param credentials as credenciais para conexão com uma OLT 
	 * @return uma conexão com a OLT 
	 */
	public Connection getConexaoFrom(DeviceCredentials credentials) { // NOSONAR

		try {

			if(credentials.getModel()==null) { 

				// An unknown model bypasses the pool: the connection is built, connected and its
				// model detected, which fills credentials.
				return tentaConstruirConexaoComNovoEquipamento(credentials);

			} else  {

				inicializaPool(credentials);

				return pegaUmaConexaoDisponivel(credentials);
			}

		} catch (RuntimeException | InterruptedException e)  {

			// Only an interruption is handed on; a failed login must not leave the caller's
			// thread interrupted.
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}

			return null; //NOSONAR
		} 
	}

	/**
	 * A failed first attempt is retried once; a second failure propagates.
	 */
	private Connection tentaConstruirConexaoComNovoEquipamento(DeviceCredentials credentials) { //NOSONAR
		
		try {

			 return constroiConexaoComNovoEquipamento(credentials);

		} catch (Exception e) {

			 return constroiConexaoComNovoEquipamento(credentials);
		} 
		
	}

	private Connection constroiConexaoComNovoEquipamento(DeviceCredentials credentials) {
		
		Connection conexao = constroiConexao(credentials);
		conexao.connect(true);

		OltModel model= conexao.authenticate();
		credentials.setModel(model);

		return conexao;
	}

	/**
	 * Caso o pool tenha sido inicializado anteriormente, 
	 * apenas pega uma conexão do pool com o Device informado. 
	 * 
	 * @param credentials as credenciais do Device
	 * @return a conexão com o Device informado
	 */
	private synchronized Connection pegaUmaConexaoDisponivel(DeviceCredentials credentials) {

		try {

			// Waits up to one minute. On timeout the pool is discarded and rebuilt with three new
			// connections, so borrowed connections are later dropped by retornarAoPool.
			inicializaPool(credentials);
			Connection connection = conexoesDisponiveis.get(credentials).poll(1L, TimeUnit.MINUTES);
			
			if(connection==null) {
				
				conexoesDisponiveis.remove(credentials);
				inicializaPool(credentials);
				
				return pegaUmaConexaoDisponivel(credentials);
			
			} else {
				
				try {
					preparaConexao(connection, credentials);
				} catch (RuntimeException e) {
					retornarAoPool(connection);
					throw e;
				}
				return connection;
			}
			
		} catch (InterruptedException e) {

			log.error("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + credentials.getModel() +
					" | IP: " + credentials.getHostname() + "] " + "pegaUmaConexaoDisponivel - pegaUmaConexaoDisponivel\n\n", e);
			Thread.currentThread().interrupt();

			Connection connection = constroiConexao(credentials);
			preparaConexao(connection, credentials);
			
			return connection;
		}
	}
	
	/**
	 * Each borrow reconnects and re-authenticates, and registers this pool so that close() returns
	 * the connection here. The buffer is emptied, since sendCmd leaves the output of the last
	 * borrower there, where the next one's parsers would read it first.
	 */
	private void preparaConexao(Connection connection, DeviceCredentials credentials) {
		connection.getCredentials().setOlt(credentials.getOlt());
		connection.connect(true);
		connection.avisarQuandoFinalizou(this);
		connection.authenticate();
		connection.clearBuffer();
	}

	/**
	 * 
	 * Devolve ao pool de conexões com a OLT, a conexão utilizada  
	 * 
	 * @param connection a conexão a ser retornada  
	 */
	public synchronized void retornarAoPool(Connection connection) {

		try {
			
			BlockingQueue<Connection> pool = conexoesDisponiveis.get(connection.getCredentials());
			
			// A destroyed or rebuilt pool no longer has this connection, so it is not put back.
			if(pool == null)
				return; // NOSONAR
			
			// The size check keeps the capacity of 3 from blocking put.
			if(pool.size() < NUMERO_CONEXOES)
				pool.put(connection);
			
		} catch (InterruptedException e)  {
			
			log.error("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + 
				connection.getCredentials().getModel() + " | IP: " + connection.getCredentials().getHostname() +
				"] " + "close - retornarAoPool\n\n", e);
			
			Thread.currentThread().interrupt();
			throw new RuntimeException(e); // NOSONAR
		}
	}
}
