/*
 * Builds raw printer commands as byte arrays and keeps no state between calls. Most commands begin
 * with the same four bytes 0x1F,0x1B,0x1F,0x84, followed by a selector byte and its arguments.
 * comandoGeradorMensagem puts a code-page sequence before that header instead. Text is turned into
 * bytes with the platform default charset, so the bytes sent depend on the machine's locale.
 */
package br.com.altania.gestordesenhas.comunicacao;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class GeradorComando {
    
   public byte[] habilitaModoSenha(){
       // Differs from desabilitaModoSenha only in the sixth byte: 0x01 here, 0x00 there.
       return new byte[]{0x1F,0x1B,0x1F,(byte)0x84,0x01,0x01,0x00,0x00,0x01,0x22,0x09,0x29,0x00};
   }
   
   public byte []desabilitaModoSenha(){
       return new byte[]{0x1F,0x1B,0x1F,(byte)0x84,0x01,0x00,0x00,0x00,0x01,0x22,0x09,0x29,0x00};
   }
   
   /**
    * Writes the parts in a fixed order: header, setup bytes, the text, two line feeds, then the
    * fixed layout tail. ByteArrayOutputStream does not fail in practice; the IOException comes
    * only from the inherited write(byte[]) signature.
    */
   public byte[] geradorLayout(String dados) throws IOException{
       
        byte[] prefixo = {0x1F,0x1B,0x1F,(byte) 0x84, 0x02};
        byte[] prefixo2 = {0x1B,0x40,0x1B,0x21,0x08,0x1B,0x61,0x01};
        byte[] mensagem = dados.getBytes();
        byte[] quebraDeLinha = {0x0A, 0x0A};
        byte[] cmdLayout = {0x1D,0x21,0x66,0x40,0x63,0x6E,0x74,0x1B,0x4A,(byte)0xFF,
                            0x0A,0x1D,0x21,0x00,0x1B,0x21,0x20,0x40,0x64,0x61,
                            0x74,0x65,0x1B,0x4A,(byte)0xFF,0x1B,0x4A,0x30,0x1D,0x56,
                            0x00,0x40,0x65,0x6E,0x64};

        ByteArrayOutputStream comando = new ByteArrayOutputStream();

        comando.write(prefixo);
        comando.write(prefixo2);
        comando.write(mensagem);
        comando.write(quebraDeLinha);
        comando.write(cmdLayout);

        return comando.toByteArray();
    
   }
   
   
    public byte[] comandoGeradorMensagem(String dados) throws IOException {

        byte[] code_page = {0x1B, 0x74, 0x10};

        byte[] dadosByte = dados.getBytes();
        byte[] prefixo = {0x1F, 0x1B, 0x1F, (byte) 0x84};
        byte[] quebraDeLinha = {0x02, 0x02};

        ByteArrayOutputStream comando = new ByteArrayOutputStream();
        
        comando.write(code_page);
        comando.write(prefixo);
        comando.write(dadosByte);
        comando.write(quebraDeLinha);

        return comando.toByteArray();
    }
    
    
    public byte[] comandoDataHabilitado(String dia,String mes,String ano) throws IOException{
        
        byte[] prefixo = {0x1F,0x1B,0x1F,(byte) 0x84,0x04,0x01};
        // Each part becomes one BCD byte, so only values 0 to 99 fit. For example, "24" gives
        // 0x24, while a four-digit year loses its high bits in the cast.
        byte bdia = (byte)IntToHex(dia);
        byte bmes = (byte)IntToHex(mes);
        byte bano = (byte)IntToHex(ano);
        
        byte[] trechoFinal = {0x00};
        
        ByteArrayOutputStream comando = new ByteArrayOutputStream();

        comando.write(prefixo);
        // Bytes go out as year, month, day, which is the reverse of the parameter order.
        comando.write(bano);
        comando.write(bmes);
        comando.write(bdia);
        comando.write(trechoFinal);

        return comando.toByteArray();
    }
    
    // Converts a decimal value to BCD (e.g. "25" -> 0x25)
    public int IntToHex(String sValor) {
        // parseInt throws NumberFormatException for null or non-digit text, and that exception
        // reaches callers of comandoDataHabilitado.
        int iValor = Integer.parseInt(sValor);
        int unidade = iValor % 10;
        int dezena = iValor / 10 ;
        
        return unidade + dezena * 16;
    }

    /**
     * Same layout as comandoDataHabilitado, with the flag byte and all three date bytes set to
     * 0x00.
     */
    public byte[] comandoDataDesabilitado() {
        return new byte[]{0x1F, 0x1B, 0x1F, (byte) 0x84, 0x04, 0x00, 0x00, 0x00, 0x00, 0x00};
        
    }
    public byte[] zeraContador(int valorInicial, int valorFinal) {
        return new byte[]{0x1F, 0x1B, 0x1F, (byte) 0x84, 0x03, 0x00, 0x00, 0x00, 0x40, 0x65, 0x6E, 0x64};
    }
    
    
        
}
