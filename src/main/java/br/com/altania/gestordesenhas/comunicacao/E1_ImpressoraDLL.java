package br.com.altania.gestordesenhas.comunicacao;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

public interface E1_ImpressoraDLL extends Library
{

    public final static E1_ImpressoraDLL INSTANCE = (E1_ImpressoraDLL) Native.loadLibrary("E1_Impressora01.dll", E1_ImpressoraDLL.class);

    abstract public int AbreConexaoImpressora(int param, String param2, String param3, int param4);

    abstract public int DirectIO(byte[] param,
    int param1, byte[] param2, IntByReference param3);

    abstract public int AvancaPapel(int param);

    abstract public int Corte(int param);

    abstract public int FechaConexaoImpressora();
}
