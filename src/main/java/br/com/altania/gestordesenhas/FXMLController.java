package br.com.altania.gestordesenhas;

import br.com.altania.gestordesenhas.comunicacao.E1_ImpressoraDLL;
import br.com.altania.gestordesenhas.comunicacao.GeradorComando;
import br.com.altania.gestordesenhas.utils.Configuracao;

import com.fazecast.jSerialComm.SerialPort;
import com.sun.jna.ptr.IntByReference;

import java.io.IOException;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

public class FXMLController implements Initializable {

    /**
     * Model string passed as the second argument of every AbreConexaoImpressora call, so all three
     * connection paths open the same printer model.
     */
    private static final String MODELO_IMPRESSORA = "i8";
    
    //expressão regular
    private static final String IP_PATTERN = "^((0|1\\d?\\d?|2[0-4]?\\d?|25[0-5]?|[3-9]\\d?)\\.){3}(0|1\\d?\\d?|2[0-4]?\\d?|25[0-5]?|[3-9]\\d?)$";

    //Versão atual do software
    private static final String VERSAO = "1.0.0";

    /**
     * One generator per controller, reused for every command built in enviosDeComando.
     */
    GeradorComando cmd = new GeradorComando();

    @FXML
    private ComboBox cbComunicacao;

    @FXML
    private TextField tf_IP;

    @FXML
    private TextField tf_porta;

    @FXML
    private TextArea ta_msg;

    @FXML
    private DatePicker tf_data;

    @FXML
    private CheckBox cb_zera_contador;

    @FXML
    private ComboBox cb_tipo_porta;

    @FXML
    private CheckBox cb_habilitar_desabilitar;

    @FXML
    private Label label_tcp_ip;

    @FXML
    private Label label_serial;

    @FXML
    private CheckBox cb_data;

    @FXML
    private CheckBox cb_msg;

    @FXML
    private Label label_usb_msg;

    @FXML
    private Label label_ip;

    @FXML
    private Label label_porta;

    @FXML
    private TextField tf_baud_rate;

    @FXML
    private Label label_baud_rate;

    @FXML
    private Label label_portas_com;

    @FXML
    private Label lb_versao;

    @FXML
    void habilitar_desabilitar(ActionEvent event) {
        verificaHabilitaDesabilita();
       
    }

    @FXML
    private void handleButtonAction(ActionEvent event) throws IOException {
        
        // Settings are stored before validation, but in TCP/IP mode an invalid address returns
        // before salvar is reached, so that click saves nothing.
        Configuracao.setComunicacaoCombobox(cb_tipo_porta.getSelectionModel().getSelectedIndex());
        
        if (cb_tipo_porta.getSelectionModel().getSelectedIndex() == 0) {
            if (!verificaIP(tf_IP.getText())) {
                showErrorAlert("IP inválido!");
                tf_IP.requestFocus();
                return;
            }
            // IP and port are only updated in TCP/IP mode; in Serial and USB mode the previously
            // stored values are kept.
            Configuracao.setIP(tf_IP.getText());
            Configuracao.setPorta(tf_porta.getText());
        }
        
        Configuracao.setHabilitaDesabilita(cb_habilitar_desabilitar.isSelected());
        
        Configuracao.setSerialComboBox(cbComunicacao.getSelectionModel().getSelectedIndex());

        Configuracao.setHoraCheckbox(cb_data.isSelected());
        
        Configuracao.setMensagemCheckbox(cb_msg.isSelected());
        
        Configuracao.setTextoMensagem(ta_msg.getText());

        Configuracao.setZeraContador(cb_zera_contador.isSelected());

        // Saved before the connection attempt, so the choices persist even when the printer cannot
        // be reached.
        Configuracao.salvar();
        
        

        // Indexes follow the list built in preencheComboboxPortas: 0 TCP/IP, 1 Serial, 2 USB. With
        // nothing selected the index is -1 and no connection is attempted.
        int idCombobox = cb_tipo_porta.getSelectionModel().getSelectedIndex();
        
        switch (idCombobox) {
            //Se estiver selecionado no combobox a opção Ethernet
            case 0:
                selecionaTCP_IP();
                break;
            //Se estiver selecionado no combobox a opção Serial
            case 1:
                selecionaSerial();
                break;
            //Se estiver selecionado no combobox a opção USB
            case 2:
                selecionaUSB();
                break;
            default:
                break;
        }
       
    }

    @FXML
    void pegarData(ActionEvent event) {
        setarData();
    }

    public String setarData() {
        // Requires a date in the picker; callers check cb_data together with a null value before
        // connecting.
        LocalDate data = tf_data.getValue();
        // Two-digit year, month and day, zero-padded and comma-separated, for example "yy,MM,dd".
        // enviosDeComando splits on the commas and expects exactly three parts in this order.
        String dataFormatada = data.format(DateTimeFormatter.ofPattern("yy,MM,dd"));
        System.out.println("Data: " + dataFormatada);
        return dataFormatada;
    }

    @FXML
    void selecionar_porta(ActionEvent event) {

        // Every case sets all eleven connection controls, so switching modes never leaves fields
        // from the previous mode visible. With no selection (-1), nothing changes.
        int comunicacaoSelecionada = cb_tipo_porta.getSelectionModel().getSelectedIndex();

        switch (comunicacaoSelecionada) {
            
            // Comunicação Ethernet
            case 0:
                label_usb_msg.setVisible(false);

                label_serial.setVisible(false);
                cbComunicacao.setVisible(false);
                label_baud_rate.setVisible(false);
                tf_baud_rate.setVisible(false);
                label_portas_com.setVisible(false);
                
                label_tcp_ip.setVisible(true);
                tf_IP.setVisible(true);
                tf_porta.setVisible(true);
                label_ip.setVisible(true);
                label_porta.setVisible(true);

                break;

            // Comunicação Serial
            case 1:
                label_usb_msg.setVisible(false);
                
                label_serial.setVisible(true);
                cbComunicacao.setVisible(true);
                label_baud_rate.setVisible(true);
                tf_baud_rate.setVisible(true);
                label_portas_com.setVisible(true);

                label_tcp_ip.setVisible(false);
                tf_IP.setVisible(false);
                tf_porta.setVisible(false);
                label_ip.setVisible(false);
                label_porta.setVisible(false);

                break;

            //Comunicação USB
            case 2:

                label_usb_msg.setVisible(true);

                label_serial.setVisible(false);
                cbComunicacao.setVisible(false);
                label_baud_rate.setVisible(false);
                tf_baud_rate.setVisible(false);
                label_portas_com.setVisible(false);

                label_tcp_ip.setVisible(false);
                tf_IP.setVisible(false);
                tf_porta.setVisible(false);
                label_ip.setVisible(false);
                label_porta.setVisible(false);

                break;
        }
    }

    @FXML
    void incluirData(ActionEvent event) {
        habilitaDataPicker();
    }

    @FXML
    void incluirMsg(ActionEvent event) {
        habilitaTextArea();
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Items must exist before the saved index is selected further down.
        preencheComboboxPortas();
        
        // Must run before any Configuracao getter below is read.
        Configuracao.carregar();
        
        //Método que irá preencher o combobox com as portas COM
        preencheComboboxComunicacao();

        lb_versao.setText("V " + VERSAO);

        /* Ao inicializar, torna visíveis apenas os campos do tipo de
        comunicação salvo na configuração */
//==========================================TCP/IP=====================================================================================        
        cb_tipo_porta.getSelectionModel().select(Configuracao.getComunicacaoComboBox());

        // Only the saved mode's fields are made visible here. The others keep the visibility the
        // layout gives them.
        int id_combobox = cb_tipo_porta.getSelectionModel().getSelectedIndex();

        switch (id_combobox) {

            case 0:
                label_tcp_ip.setVisible(true);
                tf_IP.setVisible(true);
                tf_porta.setVisible(true);
                label_ip.setVisible(true);
                label_porta.setVisible(true);

                break;
                
//=========================================SERIAL=======================================================================================
            case 1:

                label_serial.setVisible(true);
                cbComunicacao.setVisible(true);
                label_baud_rate.setVisible(true);
                tf_baud_rate.setVisible(true);
                label_portas_com.setVisible(true);
                break;

//==========================================USB==================================================================================================                
            case 2:
                label_usb_msg.setVisible(true);

                break;

        }

        tf_IP.setText(Configuracao.getIP());
        
        tf_porta.setText(Configuracao.getPorta());
        
        // The serial choice is stored by position, not by name, so if the system's port list
        // changes, the same index can pick a different port.
        cbComunicacao.getSelectionModel().select(Configuracao.getSerialComboBox());

        cb_habilitar_desabilitar.setSelected(Configuracao.getHabilitaDesabilita());
        
        // The date and message options are restored only when password mode was saved as enabled.
        // Short-circuiting means verificaHabilitaDesabilita runs only in that case.
        if (cb_habilitar_desabilitar.isSelected() && verificaHabilitaDesabilita()) {
            cb_data.setSelected(Configuracao.getHoraCheckbox());
            if (cb_data.isSelected()) {
                // The checkbox state is set first so the picker is enabled to match it.
                habilitaDataPicker();
            }
            cb_msg.setSelected(Configuracao.getMensagemCheckbox());
            if (cb_msg.isSelected()) {
                habilitaTextArea();
                // The text is set after habilitaTextArea because that method clears the area when
                // the box is unchecked.
                ta_msg.setText(Configuracao.getTextoMensagem());
            }
        }
        
        // Restored regardless of password mode.
        cb_zera_contador.setSelected(Configuracao.getZeraContador());
    }

    public void preencheComboboxPortas() {

        ObservableList<String> listaComunicacao = FXCollections.observableArrayList("TCP/IP", "Serial", "USB");
        cb_tipo_porta.setItems(listaComunicacao);
    }

//jSerialComm
    public void preencheComboboxComunicacao() {
        // Names are added in the order jSerialComm returns the ports.
        SerialPort[] serialport = SerialPort.getCommPorts();
        

        for (SerialPort port : serialport) {
            cbComunicacao.getItems().add(port.getSystemPortName());
        }

    }

    public boolean verificaIP(String endereco_ip) {
        return endereco_ip.matches(IP_PATTERN);
    }

    public void showErrorAlert(String infos) {
        Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.setTitle("Erro");
        alert.setHeaderText(infos);
        // show() does not block, so the caller's requestFocus runs while the alert is open.
        alert.show();
    }

    public void showInformativeDialog(String infos, String titulo) {
        Alert alert = new Alert(Alert.AlertType.INFORMATION);
        alert.setTitle(titulo);
        alert.setHeaderText(infos);

        alert.show();
    }

    public void selecionaTCP_IP() throws IOException {

        //criando variavel booleana e associando ao resultado da função
        boolean porta_vazia = tf_porta.getText().isEmpty();
        boolean ip_vazio = tf_IP.getText().isEmpty();

        // An empty port fails here first, with the numeric alert.
        if (!isNumeric(tf_porta.getText())) {
            tf_porta.requestFocus();
            return;
        }

        if (verificaVazio(porta_vazia, ip_vazio)) {
            //Variavel que recebe o endereço IP do textfield
            String endereco_ip = tf_IP.getText();

            //verifica se o IP é válido
            if (verificaIP(endereco_ip)) {

                //Valida se o valor da porta é válida
                //Valores menores que 1 são inválidos
                if (!isPortaValida(tf_porta.getText())) {
                    showErrorAlert("Porta Inválida");
                    tf_porta.requestFocus();
                    return;
                }

                //A variavel endereco_porta recebe a porta que foi digitada no textfield
                int endereco_porta = Integer.parseInt(tf_porta.getText());

                if (cb_data.isSelected() && tf_data.getValue() == null) {
                    showErrorAlert("Inserir data!");
                    tf_data.requestFocus();
                    return;
                }

                //irá retornar sucesso se estiver tudo certo
                int res = E1_ImpressoraDLL.INSTANCE.AbreConexaoImpressora(3, MODELO_IMPRESSORA, endereco_ip, endereco_porta);
                // Only the 0 return is treated as connected. The connection is closed after the
                // commands are sent.
                if (res == 0) {
                    System.out.println("Impressora Conectada");
                    //Chamando o método enviosDeComando para enviar os comandos para a impressora
                    enviosDeComando();
                    //Finalizando a conexão com a impressora
                    E1_ImpressoraDLL.INSTANCE.FechaConexaoImpressora();
                } else {
                    showErrorAlert("Erro ao conectar com a Impressora!");
                    System.out.println("Erro: " + res);
                }

            } else {//Se o IP não for valido irá retornar essa mensagem
                showErrorAlert("IP inválido!");
                tf_IP.requestFocus();
            }
        }
    }

    public void selecionaSerial() throws IOException {

        //Variavel booleana associada ao resultado da função
        //Verifica o resultado da função abaixo
        boolean portasCOM = cbComunicacao.getSelectionModel().isEmpty();
        boolean baudRate = tf_baud_rate.getText().isEmpty();

        // An empty baud rate fails here first, with the numeric alert.
        if (!isNumeric(tf_baud_rate.getText())) {
            tf_baud_rate.requestFocus();
            return;
        }

        if (verificaDadosVazios(portasCOM, baudRate)) {
            // The system port name that jSerialComm listed.
            String porta_selecionada = cbComunicacao.getSelectionModel().getSelectedItem().toString();
            int baud_rate = Integer.parseInt(tf_baud_rate.getText());

            //Verificando se algum checkbox selecionado, e realizando um verificação
            if (cb_data.isSelected() && tf_data.getValue() == null) {
                showErrorAlert("Inserir data!");
                tf_data.requestFocus();
                return;
            }
            int res = E1_ImpressoraDLL.INSTANCE.AbreConexaoImpressora(2, MODELO_IMPRESSORA, porta_selecionada, baud_rate);
            if (res == 0) {
                System.out.println("Impressora conectada");
                //Chamando o método enviosDeComando para enviar os comandos para a impressora
                enviosDeComando();
                //Encerrando a conexão com a impressora
                E1_ImpressoraDLL.INSTANCE.FechaConexaoImpressora();
            } else {
                showErrorAlert("Erro ao conectar com a Impressora!");
                System.out.println("Erro: " + res);
            }
        }
    }

    public void selecionaUSB() throws IOException {

        if (cb_data.isSelected() && tf_data.getValue() == null) {
            showErrorAlert("Inserir data!");
            tf_data.requestFocus();
            return;
        }

        // USB takes no address or speed, so "USB" and 0 fill those arguments.
        int res = E1_ImpressoraDLL.INSTANCE.AbreConexaoImpressora(
                1, MODELO_IMPRESSORA, "USB", 0);

        if (res == 0) {
            System.out.println("Impressora conectada!");
            //Chamando o método enviosDeComando para enviar os comandos para a impressora
            enviosDeComando();
            //Encerrando a conexão com a impressora
            E1_ImpressoraDLL.INSTANCE.FechaConexaoImpressora();
        } else {
            showErrorAlert("Erro ao conectar com a Impressora");
            System.out.println("Erro: " + res);
        }
    }

    // modelo i8
    public void enviosDeComando() throws IOException {
        //Instancia uma variavel usando IntByReference() para guardar o tamanho da resposta
        IntByReference tamanhoResposta = new IntByReference();

        //Cria um array de byte para receber a resposta do método DirectIO(...)
        byte[] resposta = {};

        // Shown before any command is sent. Because it does not block, the commands go out while
        // it is open.
        showInformativeDialog("Impressora Conectada!", "Atenção!");

        //verifica a resposta para decidir se habilita ou desabilita o modo senha da impressora
        if (!cb_habilitar_desabilitar.isSelected()) {
            E1_ImpressoraDLL.INSTANCE.DirectIO(cmd.desabilitaModoSenha(), cmd.desabilitaModoSenha().length, resposta, tamanhoResposta);
            return;
        }

        // Password mode is enabled before the counter, date and layout commands that follow.
        E1_ImpressoraDLL.INSTANCE.DirectIO(cmd.habilitaModoSenha(),cmd.habilitaModoSenha().length, resposta, tamanhoResposta);
        
        //Recolhendo um valor booleano do checkbox e inserindo dentro do IF
        if (cb_zera_contador.isSelected()) {
            E1_ImpressoraDLL.INSTANCE.DirectIO(cmd.zeraContador(0,0),cmd.zeraContador(0,0).length, resposta, tamanhoResposta);
        }
        
        //Recolhendo um valor booleano do checkbox e inserindo dentro do IF
        if (cb_data.isSelected()) {

            // "yy,MM,dd" splits into year, month and day. They are passed to comandoDataHabilitado
            // in day, month, year order.
            String dataSelecionada = setarData();
            String[] data = dataSelecionada.split(",");
            String ano = data[0];
            String mes = data[1];
            String dia = data[2];

            //enviando o tamanho do array usando length
            E1_ImpressoraDLL.INSTANCE.DirectIO(cmd.comandoDataHabilitado(dia, mes, ano), cmd.comandoDataHabilitado(dia, mes, ano).length, resposta, tamanhoResposta);
        } else {
            //enviando o tamanho do array usando length
            E1_ImpressoraDLL.INSTANCE.DirectIO(cmd.comandoDataDesabilitado(), cmd.comandoDataDesabilitado().length, resposta, tamanhoResposta);
        }

        // Only the layout step catches IOException, and that failure is logged, not shown to the
        // user.
        try {

            if (cb_msg.isSelected()) {
                E1_ImpressoraDLL.INSTANCE.DirectIO(cmd.geradorLayout(ta_msg.getText()), cmd.geradorLayout(ta_msg.getText()).length, resposta, tamanhoResposta);
            } else if (!cb_msg.isSelected()) {
                E1_ImpressoraDLL.INSTANCE.DirectIO(cmd.geradorLayout(""), cmd.geradorLayout("").length, resposta, tamanhoResposta);
            }
        } catch (IOException ex) {
            Logger.getLogger(FXMLController.class.getName()).log(Level.SEVERE, null, ex);
        }

    }
    /*
        Método = verifica se os textfield referentes a porta e ip estão vazios
        
        Será passado como parametro dois boolean (verificaIP) = Se o IP estiver vazio será 
        verdadeiro (verificaPorta = Se a Porta estiver vazio será verdadeiro
        Será validado em ifs, e caso seja verdadeiro cairá no If correspondente
        dando um feedback para o usuário
     */

    public boolean verificaVazio(boolean verificaPorta, boolean verificaIP) {

        // Returns true only when both IP and port have text. When both are empty, focus goes to
        // the IP field.
        if (verificaPorta && verificaIP) {
            showErrorAlert("Preencha os valores");
            tf_IP.requestFocus();
            return false;
        } else if (verificaIP) {
            showErrorAlert("Preencha o valor do IP");
            tf_IP.requestFocus();
            return false;
        } else if (verificaPorta) {
            showErrorAlert("Preencha o valor da porta");
            tf_porta.requestFocus();
            return false;
        }
        return true;
    }

    //Método que valida se os textfields não estão vazios
    //Verifica os textfields e caso seja verdadeiro irá da problema
    public boolean verificaDadosVazios(boolean verificaCOM, boolean verificaBaudRate) {
        // Returns true only when a port is selected and a baud rate is typed. When both are
        // missing, focus goes to the port list.
        if (verificaCOM && verificaBaudRate) {
            showErrorAlert("Preencha os valores!");
            cbComunicacao.requestFocus();
            return false;
        } else if (verificaCOM) {
            showErrorAlert("Selecione uma Porta COM");
            cbComunicacao.requestFocus();
            return false;
        } else if (verificaBaudRate) {
            showErrorAlert("Inserir Baud Rate");
            tf_baud_rate.requestFocus();
            return false;
        }

        return true;
    }

    /* Método verificaHabilitaDesabilita()
        verifica se o modo senha está selecionado e habilita ou desabilita
        os campos de configuração.
    
        Retorna true quando o modo senha está selecionado, e false caso contrário.
     */
    public boolean verificaHabilitaDesabilita() {

        // Returns true only when password mode is checked. Disabling the options leaves their
        // checked state and the message text untouched.
        if (cb_habilitar_desabilitar.isSelected()) {

            cb_data.setDisable(false);
            cb_msg.setDisable(false);
            cb_zera_contador.setDisable(false);

            //VERIFICA SE O CHECK DATA ESTA CHECADO
            if (cb_data.isSelected()) {
                tf_data.setDisable(false);
            } else {
                tf_data.setDisable(true);
            }

            //VERIFICA SE O CHECK MENSAGEM ESTA CHECADO
            if (cb_msg.isSelected()) {
                ta_msg.setDisable(false);
            } else {
                ta_msg.setDisable(true);
            }
            return true;
        } else if (!cb_habilitar_desabilitar.isSelected()) {

            cb_data.setDisable(true);
            cb_msg.setDisable(true);
            cb_zera_contador.setDisable(true);
            tf_data.setDisable(true);
            ta_msg.setDisable(true);

        }
        return false;
    }

    /* Método habilitaDataPicker()
          habilita ou desabilita o seletor de data conforme o checkbox de data
     */
    public void habilitaDataPicker() {
        //VERIFICA SE O CHECK DATA ESTA CHECADO
        if (cb_data.isSelected()) {
            tf_data.setDisable(false);
        } else if (!cb_data.isSelected()) {
            tf_data.setDisable(true);
        }
    }

    /* Método habilitaTextArea()
          habilita ou desabilita a área de texto conforme o checkbox de mensagem,
          limpando o texto ao desabilitar
     */
    public void habilitaTextArea() {
        //VERIFICA SE O CHECK MENSAGEM ESTA CHECADO
        if (cb_msg.isSelected()) {
            ta_msg.setDisable(false);
        } else if (!cb_msg.isSelected()) {
            // Unchecking discards the typed message.
            ta_msg.setDisable(true);
            ta_msg.setText("");
        }
    }

    public static boolean isPortaValida(String sPorta) {
        //a quantidade de caracteres podera ser no maximo 5
        //assim a porta tera valor no maximo 65535
        int porta = (sPorta.length() <= 5) ? Integer.parseInt(sPorta) : 0;

        return (porta > 0 && porta < 65536);
    }

    //Método que verifica se o usuario só está adicionando números na hora
    //de cadastrar a porta TCP/IP e o Baud Rate 
    //Tenta converter a string em número; se não conseguir, mostra um erro
    //e retorna false
    public boolean isNumeric(String str) {
        // Shows its own alert on failure, so callers only move focus.
        try {
            Integer.valueOf(str);
        } catch (NumberFormatException e) {
            showErrorAlert("Número inválido.");
            return false;
        }
        return true;
    }

}
