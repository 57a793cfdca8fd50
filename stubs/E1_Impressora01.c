/*
 * Stand-in for the printer maker's native library E1_Impressora01.dll, which can't be had here.
 * It is not the maker's code: it holds only the functions that the program calls through JNA
 * (E1_ImpressoraDLL) and does their real transport, so the commands reach whatever stands in for
 * the printer: TCP/IP (tipo 3) to the address and port given, Serial (tipo 2) to "/dev/" + the port
 * name jSerialComm lists, raw 8N1, and USB (tipo 1) to the device named by IMPRESSORA_USB
 * (default /dev/usb/lp0). No reply is read from the printer.
 * Built by `make -C stubs` into stubs/libE1_Impressora01.dll.so, the file JNA loads on Linux for
 * the name "E1_Impressora01.dll" (through -Djna.library.path or LD_LIBRARY_PATH).
 */
#include <arpa/inet.h>
#include <fcntl.h>
#include <stdio.h>
#include <stdlib.h>
#include <sys/socket.h>
#include <termios.h>
#include <unistd.h>

// Conexão aberta com a impressora, -1 quando não há nenhuma
static int conexao = -1;

static speed_t velocidade(int baudRate) {
    switch (baudRate) {
        case 1200: return B1200;
        case 2400: return B2400;
        case 4800: return B4800;
        case 9600: return B9600;
        case 19200: return B19200;
        case 38400: return B38400;
        case 57600: return B57600;
        case 115200: return B115200;
        default: return B0;
    }
}

static int abreTcp(const char *endereco, int porta) {
    struct sockaddr_in destino = {0};
    destino.sin_family = AF_INET;
    destino.sin_port = htons(porta);
    if (inet_pton(AF_INET, endereco, &destino.sin_addr) != 1) {
        return -1;
    }
    int fd = socket(AF_INET, SOCK_STREAM, 0);
    if (fd >= 0 && connect(fd, (struct sockaddr *) &destino, sizeof destino) != 0) {
        close(fd);
        return -1;
    }
    return fd;
}

static int abreSerial(const char *nomePorta, int baudRate) {
    char caminho[256];
    struct termios tio;
    speed_t v = velocidade(baudRate);
    if (v == B0) {
        return -1;
    }
    snprintf(caminho, sizeof caminho, "/dev/%s", nomePorta);
    int fd = open(caminho, O_RDWR | O_NOCTTY);
    if (fd < 0) {
        return -1;
    }
    // Modo raw: 8 bits de dados, sem paridade, 1 stop bit
    int configurada = tcgetattr(fd, &tio) == 0;
    if (configurada) {
        cfmakeraw(&tio);
        tio.c_cflag &= ~CSTOPB;
        tio.c_cflag |= CLOCAL | CREAD;
        cfsetispeed(&tio, v);
        cfsetospeed(&tio, v);
        configurada = tcsetattr(fd, TCSANOW, &tio) == 0;
    }
    if (!configurada) {
        close(fd);
        return -1;
    }
    return fd;
}

static int abreUsb(void) {
    const char *dispositivo = getenv("IMPRESSORA_USB");
    return open(dispositivo ? dispositivo : "/dev/usb/lp0", O_WRONLY | O_APPEND | O_NOCTTY);
}

int FechaConexaoImpressora(void) {
    if (conexao < 0) {
        return -1;
    }
    close(conexao);
    conexao = -1;
    return 0;
}

int AbreConexaoImpressora(int tipo, const char *modelo, const char *conexaoImpressora, int parametro) {
    (void) modelo;
    FechaConexaoImpressora();
    switch (tipo) {
        case 1: conexao = abreUsb(); break;
        case 2: conexao = abreSerial(conexaoImpressora, parametro); break;
        case 3: conexao = abreTcp(conexaoImpressora, parametro); break;
        default: return -2;
    }
    return conexao < 0 ? -1 : 0;
}

int DirectIO(const unsigned char *cmd, int tamanho, unsigned char *resposta, int *tamanhoResposta) {
    int enviados = 0;
    (void) resposta;
    if (conexao < 0) {
        return -1;
    }
    while (enviados < tamanho) {
        ssize_t n = write(conexao, cmd + enviados, tamanho - enviados);
        if (n < 0) {
            return -1;
        }
        enviados += n;
    }
    if (tamanhoResposta) {
        *tamanhoResposta = 0;
    }
    return enviados;
}
