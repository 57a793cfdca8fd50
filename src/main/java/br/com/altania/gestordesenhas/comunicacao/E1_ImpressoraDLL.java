/*
 * Binds the native printer library through JNA, so Java can open a connection, send raw command
 * bytes, feed and cut paper, and close the connection.
 */
package br.com.altania.gestordesenhas.comunicacao;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

public interface E1_ImpressoraDLL extends Library
{

    public final static E1_ImpressoraDLL INSTANCE = Native.loadLibrary("E1_Impressora01.dll", E1_ImpressoraDLL.class);

    abstract public int AbreConexaoImpressora(int tipo, String modelo, String conexao, int parametro);

    /**
     * resposta is a buffer the caller allocates, and the IntByReference lets the native side write
     * a count back into it.
     */
    abstract public int DirectIO(byte[] comando,
    int tamanhoComando, byte[] resposta, IntByReference tamanhoResposta);

    abstract public int AvancaPapel(int param);

    abstract public int Corte(int param);

    abstract public int FechaConexaoImpressora();
}
