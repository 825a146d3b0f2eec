package stub;

import java.io.File;
import java.nio.charset.StandardCharsets;

import lib.comm.structure.VeSCommSerialConfiguration;
import lib.file.VBIFile;

import dalbetor.common.DalbeTorClientUtil;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorConfiguracaoEstabelecimento;
import dalbetor.structure.DalbeTorConfiguracaoParametro;
import dalbetor.structure.DalbeTorConfiguracaoTerminal;
import dalbetor.structure.DalbeTorParametroComunicacao;

/**
 * Os arquivos de adquirente do V$PagueClientSimulator ("&lt;rede&gt;.conf" no seu diretório de trabalho, lidos por
 * DalbeTorClientUtil.FileToConfiguration como o .conf do cliente), gerados da configuração legível do stand-in do servidor
 * (o &lt;DalbeTorConfiguracaoData&gt; de vspague-server.xml): um por rede, com o terminal sem PIN-pad e o XML de
 * comunicação que o simulador ajusta (automação e serial).
 * <p>Uso: java stub.SimulatorConfiguration [CONFIGURACAO.xml [DIRETORIO]]
 */
public final class SimulatorConfiguration
{
	public static void main( String[] as_argumentos ) throws Exception
	{
		Gerar( as_argumentos.length > 0 ? as_argumentos[ 0 ] : "stubs/stub/vspague-server.xml", new File( as_argumentos.length > 1 ? as_argumentos[ 1 ] : "." ) );
	}

	public static void Gerar( String as_configuracao, File ao_diretorio ) throws Exception
	{
		final String lx_configuracao = new String( VBIFile.FileToByte( as_configuracao ), StandardCharsets.UTF_8 );
		for ( DalbeTorConfiguracaoParametro lo_rede : new DalbeTorConfiguracaoData( lx_configuracao ).io_cfg_parametro )
		{
			final DalbeTorConfiguracaoData lo_data = new DalbeTorConfiguracaoData( lx_configuracao );
			if ( lo_data.io_cfg_terminal == null )
				lo_data.io_cfg_terminal = new DalbeTorConfiguracaoTerminal();
			lo_data.io_cfg_terminal.is_modelo = null;
			lo_data.io_cfg_terminal.XmlComunicacaoSet( new DalbeTorParametroComunicacao().XmlGet() + new VeSCommSerialConfiguration().XmlGet() );
			lo_data.is_cfg_estabelecimento = new DalbeTorConfiguracaoEstabelecimento().XmlGet();
			final String ls_arquivo = new File( ao_diretorio, lo_rede.io_valor_loja_rede.is_rede + ".conf" ).getPath();
			DalbeTorClientUtil.ConfigurationToFile( ls_arquivo, lo_data, true );
			System.out.println( ls_arquivo );
		}
	}
}
