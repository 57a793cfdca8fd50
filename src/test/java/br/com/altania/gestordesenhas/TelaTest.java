/*
 * Checks what the screen shows when it opens and how its controls react. The tests cover which
 * fields each communication type shows and how password mode and its checkboxes enable the
 * options. The two helpers loop over fx:ids and pass each id as the failure message, so a failure
 * names the control. Each test deletes or rewrites the configuration file before opening a screen.
 */
package br.com.altania.gestordesenhas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.altania.gestordesenhas.utils.Configuracao;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;

import org.junit.jupiter.api.Test;

class TelaTest {

    private static void assertVisiveis(Tela tela, boolean visivel, String... fxIds) {
        for (String fxId : fxIds) {
            assertEquals(visivel, tela.<Node>no(fxId).isVisible(), fxId);
        }
    }

    private static void assertDesabilitados(Tela tela, boolean desabilitado, String... fxIds) {
        for (String fxId : fxIds) {
            assertEquals(desabilitado, tela.<Node>no(fxId).isDisable(), fxId);
        }
    }

    @Test
    void abreComOsTiposDeComunicacaoAVersaoESoOsCamposDoModoSalvo() throws Exception {
        Configuracao.ARQUIVOCONFIG.delete();
        // Index 2 is saved to the file, and the assertions below show it opens as USB.
        Configuracao.setComunicacaoCombobox(2);
        Configuracao.salvar();

        Tela tela = Tela.abrir();

        ComboBox<String> tipos = tela.no("cb_tipo_porta");
        // Items are in this order, so index 2 is USB and index 0 is TCP/IP.
        assertEquals(List.of("TCP/IP", "Serial", "USB"), tipos.getItems());
        assertEquals("USB", tipos.getValue());
        assertEquals("V 1.0.0", tela.<Label>no("lb_versao").getText());
        // In USB mode only the USB message stays visible, and every TCP/IP and serial field is
        // hidden.
        assertVisiveis(tela, true, "label_usb_msg");
        assertVisiveis(tela, false, "label_tcp_ip", "label_ip", "tf_IP", "label_porta", "tf_porta",
                "label_serial", "label_portas_com", "cbComunicacao", "label_baud_rate", "tf_baud_rate");
    }

    @Test
    void escolherSerialMostraSeusCamposEEscondeOsDoTcpIp() throws Exception {
        Configuracao.ARQUIVOCONFIG.delete();
        // Without a file the type index is 0, so the TCP/IP fields show on opening.
        Tela tela = Tela.abrir();
        assertVisiveis(tela, true, "label_tcp_ip", "tf_IP", "tf_porta");

        // Only the combo value changes here, so the field switch must come from a listener on it.
        Tela.naThreadFX(() -> tela.<ComboBox<String>>no("cb_tipo_porta").setValue("Serial"));

        assertVisiveis(tela, true, "label_serial", "label_portas_com", "cbComunicacao", "label_baud_rate", "tf_baud_rate");
        assertVisiveis(tela, false, "label_tcp_ip", "label_ip", "tf_IP", "label_porta", "tf_porta", "label_usb_msg");
    }

    @Test
    void modoSenhaHabilitaAsOpcoesEAsOpcoesSeguemSeusCheckboxes() throws Exception {
        Configuracao.ARQUIVOCONFIG.delete();
        Tela tela = Tela.abrir();
        CheckBox mensagem = tela.no("cb_msg");
        TextArea texto = tela.no("ta_msg");

        // The date is unchecked first, so the date field stays disabled once password mode is
        // turned back on.
        tela.marcar("cb_data", false);
        tela.marcar("cb_habilitar_desabilitar", false);
        // With password mode off, every option and its input field is disabled.
        assertDesabilitados(tela, true, "cb_data", "cb_msg", "cb_zera_contador", "tf_data", "ta_msg");

        tela.marcar("cb_habilitar_desabilitar", true);
        assertDesabilitados(tela, false, "cb_data", "cb_msg", "cb_zera_contador", "ta_msg");
        // Enabling password mode does not enable the date picker while its checkbox is off.
        assertDesabilitados(tela, true, "tf_data");

        tela.marcar("cb_data", true);
        assertDesabilitados(tela, false, "tf_data");
        tela.marcar("cb_data", false);
        assertDesabilitados(tela, true, "tf_data");

        // Text typed while the message is checked must be cleared, and its area disabled, when the
        // message is unchecked.
        tela.marcar("cb_msg", true);
        Tela.naThreadFX(() -> texto.setText("Bem-vindo"));
        tela.marcar("cb_msg", false);
        assertTrue(texto.isDisable());
        assertEquals("", texto.getText());
        assertFalse(mensagem.isSelected());
    }
}
