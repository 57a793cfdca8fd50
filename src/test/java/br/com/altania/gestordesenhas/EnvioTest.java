/*
 * Checks the bytes that the send button delivers to the printer over TCP/IP, serial and USB.
 * Before each test a loopback ServerSocket stands in for a TCP/IP printer, the configuration file
 * is deleted and a fresh screen is opened. The expected bytes come from GeradorComando, and juntar
 * concatenates them in the order they must arrive. recebido accepts one connection and reads it
 * until the program closes it, so each send is checked as one connection.
 */
package br.com.altania.gestordesenhas;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import br.com.altania.gestordesenhas.comunicacao.GeradorComando;
import br.com.altania.gestordesenhas.utils.Configuracao;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EnvioTest {

    /**
     * Builds the expected command bytes that the received data is compared with.
     */
    private final GeradorComando cmd = new GeradorComando();

    //A impressora TCP/IP dos testes
    private ServerSocket impressora;

    private Tela tela;

    @BeforeEach
    void abreTela() throws Exception {
        // Port 0 picks a free port and binds it to loopback only.
        impressora = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        // With a 2 s timeout, accept throws SocketTimeoutException instead of blocking, which
        // tcpIpComDadosInvalidosNaoConecta relies on.
        impressora.setSoTimeout(2000);
        // Without a file the screen opens with the defaults, which are zero counter on and message
        // empty.
        Configuracao.ARQUIVOCONFIG.delete();
        tela = Tela.abrir();
    }

    @AfterEach
    void fechaImpressora() throws Exception {
        impressora.close();
    }

    private void preencheTcpIp(String ip, String porta) throws Exception {
        Tela.naThreadFX(() -> {
            tela.<TextField>no("tf_IP").setText(ip);
            tela.<TextField>no("tf_porta").setText(porta);
        });
    }

    private void enviar() throws Exception {
        // The button is looked up when the method reference is made, and fire then runs on the
        // JavaFX thread.
        Tela.naThreadFX(tela.<Button>no("bt_enviar")::fire);
    }

    private byte[] recebido() throws Exception {
        // readAllBytes returns only after the program closes its side of the connection.
        try (Socket conexao = impressora.accept(); InputStream entrada = conexao.getInputStream()) {
            return entrada.readAllBytes();
        }
    }

    /**
     * Joins the commands in argument order. With no arguments it returns an empty array.
     */
    private static byte[] juntar(byte[]... comandos) {
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        for (byte[] comando : comandos) {
            saida.writeBytes(comando);
        }
        return saida.toByteArray();
    }

    @Test
    void tcpIpEnviaOsComandosDoModoSenhaEmOrdem() throws Exception {
        preencheTcpIp("127.0.0.1", String.valueOf(impressora.getLocalPort()));
        tela.marcar("cb_data", true);
        Tela.naThreadFX(() -> {
            tela.<DatePicker>no("tf_data").setValue(LocalDate.of(2026, 12, 7));
            tela.<TextArea>no("ta_msg").setText("Bem-vindo");
        });

        // Expected order: enable password mode, zero counter (on by default) with 0, 0, the date,
        // then the layout with the message.
        enviar();

        //Data em BCD: ano, mês e dia
        byte[] data = {0x1F, 0x1B, 0x1F, (byte) 0x84, 0x04, 0x01, 0x26, 0x12, 0x07, 0x00};
        assertArrayEquals(juntar(cmd.habilitaModoSenha(), cmd.zeraContador(0, 0), data, cmd.geradorLayout("Bem-vindo")), recebido());

        // Turning password mode off makes the next send, on a new connection, carry only the
        // disable command.
        tela.marcar("cb_habilitar_desabilitar", false);
        enviar();

        assertArrayEquals(cmd.desabilitaModoSenha(), recebido());
    }

    @Test
    void tcpIpSemMensagemEnviaOLayoutVazioInteiro() throws Exception {
        preencheTcpIp("127.0.0.1", String.valueOf(impressora.getLocalPort()));
        // With the counter, date and message unchecked, the send skips the zero counter command,
        // uses the disabled-date command and sends the layout of an empty text.
        tela.marcar("cb_zera_contador", false);
        tela.marcar("cb_data", false);
        tela.marcar("cb_msg", false);

        enviar();

        assertArrayEquals(juntar(cmd.habilitaModoSenha(), cmd.comandoDataDesabilitado(), cmd.geradorLayout("")), recebido());
    }

    @Test
    void tcpIpComDadosInvalidosNaoConecta() throws Exception {
        String porta = String.valueOf(impressora.getLocalPort());

        // Three invalid sends follow: an IP octet above 255, a port that isn't a number, and the
        // date checked with no date chosen.
        preencheTcpIp("127.0.0.256", porta);
        enviar();
        preencheTcpIp("127.0.0.1", "porta");
        enviar();
        preencheTcpIp("127.0.0.1", porta);
        //Data marcada sem data escolhida
        tela.marcar("cb_data", true);
        enviar();

        // None of the three sends may connect, so accept must time out after 2 s.
        assertThrows(SocketTimeoutException.class, impressora::accept);
    }

    @Test
    void serialEntregaOsComandosNaOutraPonta() throws Exception {
        // The file ttyUSB7 in the working folder is the other end of /dev/ttyUSB7.
        Process socat = Tela.portaSerial("ttyUSB7");
        try (DataInputStream outraPonta = new DataInputStream(new FileInputStream("ttyUSB7"))) {
            // The screen is opened again after the port exists, so that its port list includes
            // ttyUSB7.
            tela = Tela.abrir();
            Tela.naThreadFX(() -> {
                tela.<ComboBox<String>>no("cb_tipo_porta").setValue("Serial");
                tela.<ComboBox<String>>no("cbComunicacao").setValue("ttyUSB7");
                tela.<TextField>no("tf_baud_rate").setText("9600");
            });
            tela.marcar("cb_habilitar_desabilitar", false);

            enviar();

            byte[] lido = new byte[cmd.desabilitaModoSenha().length];
            // readFully blocks until every expected byte arrives. Running it on another thread
            // with a 10 s limit turns a silent port into a TimeoutException.
            Executors.newSingleThreadExecutor().submit(() -> {
                outraPonta.readFully(lido);
                return null;
            }).get(10, TimeUnit.SECONDS);
            assertArrayEquals(cmd.desabilitaModoSenha(), lido);
        } finally {
            socat.destroy();
        }
    }

    @Test
    void usbGravaOsComandosNoDispositivo() throws Exception {
        //IMPRESSORA_USB (pom.xml) aponta para este arquivo
        Path dispositivo = Path.of("impressora-usb");
        // The file is truncated to empty first, so it holds only this send's bytes.
        Files.write(dispositivo, new byte[0]);
        // USB mode with the date unchecked expects the enable command, zero counter, the
        // disabled-date command and the layout of the default empty message.
        Tela.naThreadFX(() -> tela.<ComboBox<String>>no("cb_tipo_porta").setValue("USB"));
        tela.marcar("cb_data", false);

        enviar();

        assertArrayEquals(juntar(cmd.habilitaModoSenha(), cmd.zeraContador(0, 0), cmd.comandoDataDesabilitado(), cmd.geradorLayout("")),
                Files.readAllBytes(dispositivo));
    }
}
