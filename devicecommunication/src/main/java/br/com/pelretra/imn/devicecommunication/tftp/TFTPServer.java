/*
 * Runs a small TFTP server on top of the Apache Commons Net TFTP class, serving reads from and
 * writes into the application data directory. start picks a local site-local address whose first
 * three dotted fragments match the device address, then starts a daemon thread whose run loop
 * binds port 69 on it and passes each received packet to processRequest. clientAddress,
 * clientPort, blockNumber, the open file stream and the last sent block persist between packets
 * and describe the one transfer in progress; a null clientAddress means none has been accepted.
 * Completing a transfer sets shutdown, which ends the loop and closes the socket; close does the
 * same from another thread.
 */
package br.com.pelretra.imn.devicecommunication.tftp;

import br.com.pelretra.imn.model.entity.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPAckPacket;
import org.apache.commons.net.tftp.TFTPDataPacket;
import org.apache.commons.net.tftp.TFTPErrorPacket;
import org.apache.commons.net.tftp.TFTPPacket;
import org.apache.commons.net.tftp.TFTPReadRequestPacket;
import org.apache.commons.net.tftp.TFTPWriteRequestPacket;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TFTPServer extends TFTP implements AutoCloseable {

    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Address and port of the peer in the current transfer; later DATA and ACK packets are
     * accepted only from it, and new read or write requests are ignored while it is set.
     */
    private InetAddress clientAddress;
    private int clientPort;
    private FileInputStream fileIn;
    private FileOutputStream fileOut;
    /**
     * Last block number sent (reads) or acknowledged (writes); the next expected packet is
     * compared against it.
     */
    private int blockNumber;
    /**
     * Volatile because close() writes it from a thread other than the one running the receive
     * loop.
     */
    private volatile boolean shutdown = false;
    private String address;
    /**
     * Byte count and buffer of the most recently sent data block, kept so the block can be resent
     * when an ACK does not match.
     */
    private int bytesread;
    private byte[] lastData;

    /**
     * Returns at once with the chosen local address while the server keeps running on the
     * background thread.
     */
    public String start(String oltAddress) {
        address = findPair(oltAddress);
        Thread thread = new Thread(() -> {
            try {
                run();
            } catch (SocketException | UnknownHostException e) {
                log.error(e.getMessage());
            }
        });
        // Daemon, so a server still blocked in receive does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
        System.out.printf("Returning new address %s for the following address %s%n",address,oltAddress);
        return address;
    }

    private String findPair(String oltAddress) {
        List<String> localAddresses = getLocalAddresses();
        String[] oltFragments = oltAddress.split("\\.");
        for (String address : localAddresses) {
            String[] localFragments = address.split("\\.");
            boolean firstMatches = oltFragments[0].equals(localFragments[0]);
            boolean secondMatches = oltFragments[1].equals(localFragments[1]);
            boolean thirdMatches = oltFragments[2].equals(localFragments[2]);
            if (firstMatches && secondMatches && thirdMatches) {
                return address;
            }
        }
        throw new RuntimeException("OLT need to be able to talk with the tftp server");
    }

    @Override
    public void close() {
        // Setting this flag ends the loop, and closing the socket releases a pending receive.
        shutdown = true;
        super.close();
    }

    /**
     * Collects the textual form of every site-local address (for IPv4, the 10/8, 172.16/12 and
     * 192.168/16 ranges) on every network interface.
     */
    private List<String> getLocalAddresses() {
        try {
            List<String> ipAddresses = new ArrayList<>();
            Enumeration en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface ni=(NetworkInterface) en.nextElement();
                Enumeration ee = ni.getInetAddresses();
                while (ee.hasMoreElements()) {
                    InetAddress element = (InetAddress)ee.nextElement();
                    if(element.isSiteLocalAddress()){
                        ipAddresses.add(element.getHostAddress());
                    }
                }
            }
            return ipAddresses;
        }catch (SocketException ex){
            return null;
        }
    }

    // resolves a requested file name inside the data directory, rejecting paths that leave it
    private File resolveFile(String filename) throws IOException {
        // Both paths are made canonical first, so ".." segments and symbolic links are resolved
        // before the prefix check; a name such as "../x" lands outside the directory and raises
        // FileNotFoundException, which the read branch answers with a FILE_NOT_FOUND error packet.
        File directory = new File(Constants.APPLICATION_DATA_DIRECTORY + File.separator).getCanonicalFile();
        File file = new File(Constants.APPLICATION_DATA_DIRECTORY + File.separator + filename).getCanonicalFile();
        if (!file.toPath().startsWith(directory.toPath())) {
            throw new FileNotFoundException(filename);
        }
        return file;
    }

    private void run() throws SocketException, UnknownHostException {
        // Port 69 is the standard TFTP request port; here the whole transfer also continues on
        // this one socket.
        open(69, InetAddress.getByName(address));
        // A timeout of 0 makes receive block until a packet arrives or the socket is closed.
        setSoTimeout(0);
        // Allocates the internal buffers that bufferedReceive and bufferedSend need, so it must
        // precede the loop.
        beginBufferedOps();
        try {
            while (!shutdown) {
                TFTPPacket packet = null;
                try {
                    packet = bufferedReceive();
                    processRequest(packet);
                } catch (Exception e) {
                    log.error(e.getMessage());
                }
            }
            super.close();
        } catch (Exception e) {
            log.error(e.getMessage());
        }
    }

    /**
     * Dispatches on the packet type; each branch updates the shared transfer state before
     * replying.
     */
    private void processRequest(TFTPPacket packet) throws IOException {
        setDefaultTimeout(0);
        switch (packet.getType()) {
            case TFTPPacket.READ_REQUEST:
                // Only starts a read when no transfer is active.
                if (clientAddress == null) {
                    TFTPReadRequestPacket rreqPacket = (TFTPReadRequestPacket) packet;
                    // open the file
                    try {
                        File file = resolveFile(rreqPacket.getFilename());
                        fileIn = new FileInputStream(file);
                        // read the first 512 bytes
                        blockNumber = 1;
                        byte[] data = new byte[512];
                        // read returns -1 at end of file; clamping to 0 sends an empty data
                        // packet, which still marks the end for the client.
                        int bytesRead = Math.max(0, fileIn.read(data));
                        bytesread = bytesRead;
                        lastData = data;
                        // send the data
                        bufferedSend(new TFTPDataPacket(packet.getAddress(), packet.getPort(), blockNumber, data, 0, bytesRead));
                        // if we read less than 512 bytes, the file is done
                        if (bytesRead != 512) {
                            System.out.println("End of file");
                            // A file under 512 bytes fits in block 1, so the transfer ends here
                            // without waiting for its ACK and the client is never recorded.
                            shutdown = true;
                            // close the file
                            fileIn.close();
                        } else {
                            // Recording the client only for files of at least 512 bytes makes the
                            // ACK branch continue the transfer.
                            clientAddress = packet.getAddress();
                            clientPort = packet.getPort();
                        }

                    } catch (FileNotFoundException ex) {
                        // file not found error
                        bufferedSend(new TFTPErrorPacket(packet.getAddress(), packet.getPort(), TFTPErrorPacket.FILE_NOT_FOUND, ex.getMessage()));
                    }
                }
                break;
            case TFTPPacket.WRITE_REQUEST:
                if (clientAddress == null) {
                    TFTPWriteRequestPacket wreqPacket = (TFTPWriteRequestPacket) packet;
                    // open the file
                    File file = resolveFile(wreqPacket.getFilename());
                    fileOut = new FileOutputStream(file);
                    // send an ack packet
                    blockNumber = 0;
                    // Block 0 acknowledges the write request itself; the client then sends DATA
                    // block 1.
                    bufferedSend(new TFTPAckPacket(packet.getAddress(), packet.getPort(), blockNumber));
                    clientAddress = packet.getAddress();
                    clientPort = packet.getPort();
                }
                break;
            case TFTPPacket.DATA:
                // Both address and port must match the client recorded by the write request.
                if (packet.getAddress().equals(clientAddress) && packet.getPort() == clientPort) {
                    TFTPDataPacket dataPacket = (TFTPDataPacket) packet;
                    // if we got the right packet
                    if (dataPacket.getBlockNumber() == blockNumber + 1) {
                        // write the data
                        fileOut.write(dataPacket.getData(), dataPacket.getDataOffset(), dataPacket.getDataLength());
                        // send an ack packet
                        bufferedSend(new TFTPAckPacket(packet.getAddress(), packet.getPort(), dataPacket.getBlockNumber()));
                        // Example: after the ACK for block 0, block 1 is written, acknowledged and
                        // blockNumber becomes 1, so block 2 is expected next.
                        blockNumber++;
                        // if we got less than 512 bytes, we are done
                        if (dataPacket.getDataLength() < 512) {
                            // Fewer than 512 bytes marks the last block; a 1300-byte upload ends
                            // with block 3 carrying 276 bytes.
                            clientAddress = null;
                            clientPort = 0;
                            shutdown = true;
                            // close the file
                            fileOut.close();
                        }
                    } else if (dataPacket.getBlockNumber() == blockNumber) {
                        // the previous ack was lost, so acknowledge the repeated block again
                        bufferedSend(new TFTPAckPacket(packet.getAddress(), packet.getPort(), blockNumber));
                    }
                }
                break;
            case TFTPPacket.ACKNOWLEDGEMENT:
                System.out.println("Ack package number " + blockNumber);
                System.out.println(packet.getAddress());
                System.out.println(clientAddress);
                // Unlike DATA, only the address is compared here, not the port.
                if (packet.getAddress().equals(clientAddress)) {
                    TFTPAckPacket ackPacket = (TFTPAckPacket) packet;
                    System.out.println("For the block " + ackPacket.getBlockNumber());
                    // if we got the right packet
                    if (ackPacket.getBlockNumber() == blockNumber) {
                        // read the next 512 bytes
                        byte[] data = new byte[512];
                        // An ACK for the block just sent triggers the next block; for a file of
                        // exactly 512 bytes this read returns -1, clamped to 0, so block 2 goes
                        // out empty and ends the transfer.
                        bytesread = Math.max(0, fileIn.read(data));
                        lastData = data;
                        // send the data
                        blockNumber++;
                        bufferedSend(new TFTPDataPacket(packet.getAddress(), packet.getPort(), blockNumber, data, 0, bytesread));
                        // if we read less than 512 bytes, the file is done
                        if (bytesread < 512) {
                            System.out.println("****************************************I have reached the end");
                            // Clearing the client lets a later read or write request start a new
                            // transfer, although shutdown also ends the loop.
                            clientAddress = null;
                            clientPort = 0;
                            // close the file
                            fileIn.close();
                            shutdown = true;
                        }
                    } else {
                        // resend the data
                        bufferedSend(new TFTPDataPacket(packet.getAddress(), packet.getPort(), blockNumber, lastData, 0, bytesread));
                    }
                }
                break;
            default:
                // unknown packet type
                // ignore
                break;
        }
    }

}
