package br.com.altania.gestordesenhas;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.stage.Stage;

/**
 * Auxiliar dos testes: abre a tela pelo MainApp, como o programa faz, e executa as ações na
 * thread do JavaFX.
 */
final class Tela {

    private static boolean javaFxIniciado;

    private Parent raiz;

    interface Acao {
        void executar() throws Exception;
    }

    static Tela abrir() throws Exception {
        Tela tela = new Tela();
        naThreadFX(() -> {
            Stage stage = new Stage();
            new MainApp().start(stage);
            tela.raiz = stage.getScene().getRoot();
        });
        return tela;
    }

    @SuppressWarnings("unchecked")
    <T> T no(String fxId) {
        return (T) raiz.lookup("#" + fxId);
    }

    //Clica no checkbox só quando ele não está como o teste quer, como uma pessoa faria
    void marcar(String fxId, boolean marcado) throws Exception {
        CheckBox caixa = no(fxId);
        naThreadFX(() -> {
            if (caixa.isSelected() != marcado) {
                caixa.fire();
            }
        });
    }

    static synchronized void naThreadFX(Acao acao) throws Exception {
        if (!javaFxIniciado) {
            Platform.startup(() -> { });
            Platform.setImplicitExit(false);
            javaFxIniciado = true;
        }
        FutureTask<Void> tarefa = new FutureTask<>(() -> {
            acao.executar();
            return null;
        });
        Platform.runLater(tarefa);
        tarefa.get(30, TimeUnit.SECONDS);
    }

    //Par de pseudo-terminais do socat: /dev/<nome> é a porta que o programa lista, a outra ponta
    //fica na pasta de trabalho com o mesmo nome
    static Process portaSerial(String nome) throws Exception {
        Path porta = Path.of("/dev", nome);
        Path outraPonta = Path.of(nome).toAbsolutePath();
        Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + porta,
                "pty,raw,echo=0,link=" + outraPonta).inheritIO().start();
        for (int i = 0; i < 50 && !(Files.exists(porta) && Files.exists(outraPonta)); i++) {
            Thread.sleep(100);
        }
        return socat;
    }
}
