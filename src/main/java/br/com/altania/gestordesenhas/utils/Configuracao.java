/*
 * Keeps connection choices, checkbox flags and message text in static JavaFX properties and
 * persists them to an encrypted file. salvar copies every property into a Properties object and
 * hands it to salvarProps, which writes it through AES encryption and Base64 to ARQUIVOCONFIG.
 * carregar runs the same chain backwards and pushes each value back through the setters. All state
 * is static, so one set of values is shared by every caller in the JVM, and a control bound to a
 * property sees a load at once. Failures are logged, not thrown.
 */
package br.com.altania.gestordesenhas.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Configuracao {

    /**
     * The path is relative, so the file is read and written in the process's working directory.
     */
    public final static File ARQUIVOCONFIG = new File("./config.properties");

    /**
     * Until carregar runs, the int settings read 0, the booleans false and the strings null.
     */
    private final static IntegerProperty COMUNICACAO_COMBOBOX = new SimpleIntegerProperty();
    private final static StringProperty IP = new SimpleStringProperty();
    private final static StringProperty PORTA = new SimpleStringProperty();
    private final static IntegerProperty USB_COMBOBOX = new SimpleIntegerProperty();
    private final static IntegerProperty SERIAL_COMBOBOX = new SimpleIntegerProperty();
    private final static IntegerProperty TCP_IP_COMBOBOX = new SimpleIntegerProperty();

    private final static BooleanProperty HABILITA_CHECKBOX = new SimpleBooleanProperty();
    private final static BooleanProperty HORA_CHECKBOX = new SimpleBooleanProperty();
    private final static BooleanProperty MENSAGEM_CHECKBOX = new SimpleBooleanProperty();
    private final static StringProperty TEXTO_MENSAGEM = new SimpleStringProperty();
    private final static BooleanProperty ZERA_CONTADOR = new SimpleBooleanProperty();

    // 16-byte AES key (placeholder value)
    private final static byte[] KEY = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    /**
     * salvarProps and carregar use this one key object, so a file can only be read back with the
     * key it was written under.
     */
    private final static SecretKey SECRETKEY = new SecretKeySpec(KEY, "AES");

    public static int getComunicacaoComboBox() {
        return COMUNICACAO_COMBOBOX.get();
    }

    public static void setComunicacaoCombobox(int value) {
        COMUNICACAO_COMBOBOX.set(value);
    }

    /**
     * Returns the property itself, not its value, so a UI control can bind to it; edits made
     * through the binding are what salvar later writes.
     */
    public static IntegerProperty comunicacaocomboboxProperty() {
        return COMUNICACAO_COMBOBOX;
    }

    public static String getIP() {
        return IP.get();
    }

    public static void setIP(String value) {
        IP.set(value);
    }

    public static StringProperty ipProperty() {
        return IP;
    }

    public static String getPorta() {
        return PORTA.get();
    }

    public static void setPorta(String value) {
        PORTA.set(value);
    }

    public static StringProperty portaProperty() {
        return PORTA;
    }

    public static int getUsbComboBox() {
        return USB_COMBOBOX.get();
    }

    public static void setUsbComboBox(int value) {
        USB_COMBOBOX.set(value);
    }


        public static IntegerProperty usbcomboboxProperty() {
        return USB_COMBOBOX;
    }


        public static int getSerialComboBox() {
            return SERIAL_COMBOBOX.get();
        }

        public static void setSerialComboBox(int value) {
            SERIAL_COMBOBOX.set(value);
        }

        public static IntegerProperty serialcomboboxProperty() {
            return SERIAL_COMBOBOX;
        }

    
            public static int getTcpIpComboBox() {
            return TCP_IP_COMBOBOX.get();
        }

        public static void setTcpIpComboBox(int value) {
            TCP_IP_COMBOBOX.set(value);
        }

        public static IntegerProperty tcpipcomboboxProperty() {
            return TCP_IP_COMBOBOX;
        }
    
    
    public static boolean getHabilitaDesabilita() {
        return HABILITA_CHECKBOX.get();
    }

    public static void setHabilitaDesabilita(boolean value) {
        HABILITA_CHECKBOX.set(value);
    }

    public static BooleanProperty habilitadesabilitaProperty() {
        return HABILITA_CHECKBOX;
    }

    public static boolean getHoraCheckbox() {
        return HORA_CHECKBOX.get();
    }

    public static void setHoraCheckbox(boolean value) {
        HORA_CHECKBOX.set(value);
    }

    public static BooleanProperty horacheckboxProperty() {
        return HORA_CHECKBOX;
    }

    public static boolean getMensagemCheckbox() {
        return MENSAGEM_CHECKBOX.get();
    }

    public static void setMensagemCheckbox(boolean value) {
        MENSAGEM_CHECKBOX.set(value);
    }

    public static BooleanProperty mensagemcheckboxProperty() {
        return MENSAGEM_CHECKBOX;
    }

    public static String getTextoMensagem() {
        return TEXTO_MENSAGEM.get();
    }

    public static void setTextoMensagem(String value) {
        TEXTO_MENSAGEM.set(value);
    }

    public static StringProperty textomensagemProperty() {
        return TEXTO_MENSAGEM;
    }

    public static boolean getZeraContador() {
        return ZERA_CONTADOR.get();
    }

    public static void setZeraContador(boolean value) {
        ZERA_CONTADOR.set(value);
    }

    public static BooleanProperty zeracontadorProperty() {
        return ZERA_CONTADOR;
    }

    public static void salvarProps(Properties properties) {
        try {
            // The bare transformation "AES" lets the SunJCE provider pick its default mode and
            // padding, and carregar must request the same transformation. If the named provider is
            // absent, the exception lands in the catch.
            Cipher cipher = Cipher.getInstance("AES", "SunJCE");

            cipher.init(Cipher.ENCRYPT_MODE, SECRETKEY);
            // Data flows properties, then cipher, then Base64, then file. Closing the outer stream
            // makes CipherOutputStream emit its final padded block and the Base64 wrapper its tail
            // padding. Without that close, the file would be cut short.
            try (OutputStream out = new CipherOutputStream(Base64.getEncoder().wrap(new FileOutputStream(ARQUIVOCONFIG)), cipher)) {
                properties.store(out, "");
            }

        } catch (Exception ex) {
            // The caller gets no signal that nothing was saved.
            Logger.getLogger(Configuracao.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public static void salvar() {
        // Ints and booleans are stored as decimal or true/false text. A null string property
        // passes through String.valueOf and is stored as the text "null".
        Properties props = new Properties();
        props.setProperty("Comunicacao_Combobox", String.valueOf(COMUNICACAO_COMBOBOX.get()));
        props.setProperty("IP", String.valueOf(IP.get()));
        props.setProperty("Porta", String.valueOf(PORTA.get()));
        props.setProperty("Usb_Combobox", String.valueOf(USB_COMBOBOX.get()));
        props.setProperty("Serial_Combobox", String.valueOf(SERIAL_COMBOBOX.get()));
        props.setProperty("TCP_IP_Combobox", String.valueOf(TCP_IP_COMBOBOX.get()));

        props.setProperty("Habilita_Checkbox", String.valueOf(HABILITA_CHECKBOX.get()));
        props.setProperty("Hora_Checkbox", String.valueOf(HORA_CHECKBOX.get()));
        props.setProperty("Mensagem_Checkbox", String.valueOf(MENSAGEM_CHECKBOX.get()));
        props.setProperty("Texto_Mensagem", String.valueOf(TEXTO_MENSAGEM.get()));
        props.setProperty("Zera_Contador", String.valueOf(ZERA_CONTADOR.get()));

        // A fresh Properties is built each time, and FileOutputStream truncates, so the file is
        // fully replaced rather than merged.
        salvarProps(props);
    }

    /**
     * A missing key keeps the property's current value, because each getProperty default is that
     * value rendered as text.
     */
    public static void carregar() {
        try {
            Properties props = new Properties();

            Cipher cipher = Cipher.getInstance("AES", "SunJCE");
            cipher.init(Cipher.DECRYPT_MODE, SECRETKEY);
            // Reverses salvarProps' wrapping: file, then Base64 decoding, then decryption. A file
            // not written that way fails here or inside load.
            try (InputStream is = new CipherInputStream(Base64.getDecoder().wrap(new FileInputStream(ARQUIVOCONFIG)), cipher)) {
                props.load(is);
            }
            // Integer.parseInt throws on text such as "abc" or "null". The jump to the catch
            // happens after the earlier setters have run, and the catch then overwrites those
            // values.
            setComunicacaoCombobox(Integer.parseInt(props.getProperty("Comunicacao_Combobox", String.valueOf(COMUNICACAO_COMBOBOX.get()))));
            setIP(props.getProperty("IP", IP.get()));
            setPorta(props.getProperty("Porta", PORTA.get()));
            setUsbComboBox(Integer.parseInt(props.getProperty("Usb_Combobox", String.valueOf(USB_COMBOBOX.get()))));
            setSerialComboBox(Integer.parseInt(props.getProperty("Serial_Combobox", String.valueOf(SERIAL_COMBOBOX.get()))));
            setTcpIpComboBox(Integer.parseInt(props.getProperty("TCP_IP_Combobox", String.valueOf(TCP_IP_COMBOBOX.get()))));

            // parseBoolean never throws: anything other than "true", ignoring case, yields false.
            setHabilitaDesabilita(Boolean.parseBoolean(props.getProperty("Habilita_Checkbox", String.valueOf(HABILITA_CHECKBOX.get()))));
            setHoraCheckbox(Boolean.parseBoolean(props.getProperty("Hora_Checkbox", String.valueOf(HORA_CHECKBOX.get()))));
            setMensagemCheckbox(Boolean.parseBoolean(props.getProperty("Mensagem_Checkbox", String.valueOf(MENSAGEM_CHECKBOX.get()))));
            setZeraContador(Boolean.parseBoolean(props.getProperty("Zera_Contador", String.valueOf(ZERA_CONTADOR.get()))));

            setTextoMensagem(props.getProperty("Texto_Mensagem", TEXTO_MENSAGEM.get()));
        } catch (Exception ex) {
            // Reached on first run when the file does not yet exist, as well as on any read,
            // decrypt or parse error.
            Logger.getLogger(Configuracao.class.getName()).log(Level.SEVERE, null, ex);

            // Resets the listed settings, replacing values applied before the error. The next
            // salvar then writes these values to ARQUIVOCONFIG.
            setComunicacaoCombobox(0);
            setIP("");
            setPorta("");
            setUsbComboBox(0);
            setSerialComboBox(0);
            setTcpIpComboBox(0);
            setHabilitaDesabilita(true);
            setMensagemCheckbox(true);
            setZeraContador(true);
            setTextoMensagem("");

        }
    }

}
