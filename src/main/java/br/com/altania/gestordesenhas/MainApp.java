/*
 * Starts the JavaFX program: start loads the screen from /fxml/Scene.fxml, puts its root in a
 * scene on the given stage and shows it.
 */
package br.com.altania.gestordesenhas;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class MainApp extends Application {

    @Override
    public void start(Stage stage) throws Exception {
        //Carrega a tela, cujo controlador é o FXMLController
        Parent root = FXMLLoader.load(getClass().getResource("/fxml/Scene.fxml"));

        stage.setTitle("Gestor de Senhas");
        stage.setScene(new Scene(root));
        stage.show();
    }

    public static void main(String[] args) {
        // launch creates the application and calls start with the primary stage.
        launch(args);
    }

}
