/*
 * Checks that the configuration survives between screens. The first test fills the send options
 * and fires the send button, which writes Configuracao.ARQUIVOCONFIG. It then resets the values
 * held in memory and opens a new screen that must read every choice back from that file. The
 * second test checks that a missing or unreadable file gives the default values. Both tests share
 * the file and the static state of Configuracao, so each one deletes the file first.
 */
package br.com.altania.gestordesenhas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.altania.gestordesenhas.utils.Configuracao;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

class ConfiguracaoTest {

    @Test
    void asEscolhasDoEnvioVoltamNumaNovaTela() throws Exception {
        // Tela.portaSerial creates a socat pseudo-terminal pair linked at /dev/<name>. Two ports
        // are needed so that index 1 exists in the port list.
        Process porta1 = Tela.portaSerial("ttyUSB7");
        Process porta2 = Tela.portaSerial("ttyUSB8");
        try {
            // Removes any file left by another test, so only what this test's send writes is read
            // back later.
            Configuracao.ARQUIVOCONFIG.delete();
            Tela tela = Tela.abrir();
            ComboBox<String> portas = tela.no("cbComunicacao");
            //A segunda porta listada, para que a escolha não coincida com o padrão
            String portaEscolhida = portas.getItems().get(1);
            // naThreadFX runs the block on the JavaFX thread and waits for it to finish, so the
            // next steps see the new values.
            Tela.naThreadFX(() -> {
                tela.<ComboBox<String>>no("cb_tipo_porta").setValue("Serial");
                portas.setValue(portaEscolhida);
                tela.<TextField>no("tf_baud_rate").setText("9600");
            });
            // marcar clicks only when the state differs, so these calls give the same result
            // whatever the defaults are.
            tela.marcar("cb_habilitar_desabilitar", true);
            tela.marcar("cb_data", true);
            tela.marcar("cb_msg", true);
            tela.marcar("cb_zera_contador", false);
            //A tela não mexe nas escolhas de USB e TCP/IP guardadas na configuração
            Configuracao.setUsbComboBox(1);
            Configuracao.setTcpIpComboBox(1);
            Tela.naThreadFX(() -> {
                tela.<DatePicker>no("tf_data").setValue(LocalDate.of(2026, 12, 7));
                tela.<TextArea>no("ta_msg").setText("Bem-vindo");
                // The send is what writes the configuration file; without it the Files.move below
                // would fail.
                tela.<Button>no("bt_enviar").fire();
            });

            //Sem o arquivo, carregar volta aos padrões; com ele de volta, a nova tela o lê
            Path arquivo = Configuracao.ARQUIVOCONFIG.toPath();
            Path copia = Files.move(arquivo, arquivo.resolveSibling("config.copia"));
            // With no file, carregar puts the in-memory values back to their defaults. The
            // assertions below can then pass only through the file that the new screen reads.
            Configuracao.carregar();
            Files.move(copia, arquivo);
            Tela novaTela = Tela.abrir();

            assertEquals("Serial", novaTela.<ComboBox<String>>no("cb_tipo_porta").getValue());
            // A visible serial label shows that the screen applied the saved mode, not just the
            // combo box value.
            assertTrue(novaTela.<Label>no("label_serial").isVisible());
            assertEquals(portaEscolhida, novaTela.<ComboBox<String>>no("cbComunicacao").getValue());
            assertTrue(novaTela.<CheckBox>no("cb_habilitar_desabilitar").isSelected());
            assertTrue(novaTela.<CheckBox>no("cb_data").isSelected());
            assertTrue(novaTela.<CheckBox>no("cb_msg").isSelected());
            assertEquals("Bem-vindo", novaTela.<TextArea>no("ta_msg").getText());
            assertFalse(novaTela.<CheckBox>no("cb_zera_contador").isSelected());
            // These values come back as 1 even though the screen has no control for them, so the
            // save writes what Configuracao holds.
            assertEquals(1, Configuracao.getUsbComboBox());
            assertEquals(1, Configuracao.getTcpIpComboBox());
        } finally {
            // Ending the socat processes removes the pseudo-terminals for later tests.
            porta1.destroy();
            porta2.destroy();
        }
    }

    @Test
    void arquivoAusenteOuIlegivelDaOsPadroes() throws Exception {
        // null stands for an absent file and the text for a file that isn't a configuration. Each
        // round deletes the file first.
        for (String conteudo : new String[]{null, "não é uma configuração"}) {
            Configuracao.ARQUIVOCONFIG.delete();
            if (conteudo != null) {
                Files.writeString(Configuracao.ARQUIVOCONFIG.toPath(), conteudo);
            }
            // Non-default values are set first, so each assertion proves that carregar replaced
            // them.
            Configuracao.setComunicacaoCombobox(1);
            Configuracao.setSerialComboBox(1);
            Configuracao.setHabilitaDesabilita(false);
            Configuracao.setMensagemCheckbox(false);
            Configuracao.setZeraContador(false);
            Configuracao.setTextoMensagem("Bem-vindo");

            Configuracao.carregar();

            // The defaults are index 0 for both combo boxes, all three checkboxes true and an
            // empty message.
            assertEquals(0, Configuracao.getComunicacaoComboBox());
            assertEquals(0, Configuracao.getSerialComboBox());
            assertTrue(Configuracao.getHabilitaDesabilita());
            assertTrue(Configuracao.getMensagemCheckbox());
            assertTrue(Configuracao.getZeraContador());
            assertEquals("", Configuracao.getTextoMensagem());
        }
    }
}
