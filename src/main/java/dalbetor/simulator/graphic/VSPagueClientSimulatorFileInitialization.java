/*
 * Loads the simulator's key = value settings from V$PagueClientSimulator.ini into this Properties
 * object as soon as it is constructed. When the file does not exist, FileGet first writes
 * DEFAULT_VALUE to it, so a first run produces a commented template whose values come from the
 * public constants. Callers read settings through getOrDefault, which also treats keys left blank
 * in the file as missing, so the template's empty entries fall back to the caller's default.
 */
package dalbetor.simulator.graphic;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import lib.file.VBIFile;
import lib.file.VBIFile.VBIFileException;

public class VSPagueClientSimulatorFileInitialization extends Properties
{
	public static final String ESTABELECIMENTO = "VBISimulator";
	public static final String LOJA = "Loja001";
	public static final String TERMINAL = "T0010001";
	/**
	 * Maps the labels to numeric processing modes through an anonymous HashMap subclass. Both
	 * Background and Websocket map to 3, so a number does not identify a single label.
	 */
	public static final Map<String,Integer> MODO_PROCESSAMENTO = new HashMap<String,Integer>(){{
	
		put( "StandAlone", 1 );
		put( "Foreground", 2 );
		put( "Background", 3 );
		put( "Gerenciador Padrão (File)", 4 );
		put( "Websocket", 3 );
	}};
	public static final String PINPAD_DISPLAY = "VBI Simulator";
	public static final String USUARIO = "lojista";
	public static final String SENHA = "lojista1#";
	private static final int PORTA_LISTEN = 60906;
	private static final String FILENAME = "V$PagueClientSimulator.ini";


	/**
	 * Any read or parse error from PropertiesFileLoad leaves the constructor as an exception, so
	 * no partly loaded object is returned.
	 */
	public VSPagueClientSimulatorFileInitialization() throws VBIFileException, IOException
	{
		PropertiesFileLoad();
	}

	/**
	 * Template written when the file is missing. Each active line is a key = value pair that
	 * Properties.load reads back, and lines starting with # are skipped as comments. Keys such as
	 * is_adquirente, in_interface and is_port are written with no value and load as empty strings.
	 */
	private final String DEFAULT_VALUE = 
  	"##################################################################################################################" + "\n" +
  	"#" + "\n" +
  	"# Este arquivo tem por finalidade definir configurações pré-estabelecidas para execução do V$PagueClientSimulator." + "\n" + 
  	"# Qualquer alteração nas variáveis abaixo só serão afetados quando a aplicação for reiniciada." + "\n" + 
  	"#" + "\n" + 
  	"##################################################################################################################" + "\n" +
  	"" + "\n" + 
  	"#" + "\n" +
  	"# Código do estabelecimento (qualquer nome até 13 posições)" + "\n" + 
  	"# Quando não preenchido o estabelecimento será "+ ESTABELECIMENTO +"." + "\n" +  
  	"#" + "\n" +
  	"is_estabelecimento = " + ESTABELECIMENTO + "\n" +  
  	"" + "\n" +
  	"#" + "\n" +
  	"# Código da loja (Prefixo \"Loja\" + 3 letras ou números)" + "\n" + 
  	"# Quando não preenchida a loja será "+ LOJA +"." + "\n" + 
  	"#" + "\n" +
  	"is_loja = " + LOJA + "\n" + 
  	"" + "\n" +
  	"#" + "\n" +
  	"# Código do terminal (T + 3 últimas posições da loja + código de quatro números)." + "\n" + 
  	"# Quando não preenchido o terminal será "+ TERMINAL +"." + "\n" + 
  	"# Ex.: "+ TERMINAL + "\n" +
  	"#" + "\n" +  
  	"is_terminal = " + TERMINAL + "\n" +
  	"" + "\n" +
  	"#" + "\n" +
  	"# Nome da adquirente para realização dos testes de simulação." + "\n" + 
  	"# Só terá seu valor carregado automaticamente se \"in_interface\" também estiver preenchido." + "\n" + 
  	"# Quando não preenchido deverá selecioná-la no ícone do V$PagueClientSimulator." + "\n" +
  	"#" + "\n" + 
  	"is_adquirente = " + "\n" + 
  	"" + "\n" +
  	"#" + "\n" +  
  	"# Porta listen que a Aplicação Comercial conectará." + "\n" + 
  	"# Quando não preenchido a porta padrão será "+ PORTA_LISTEN +"." + "\n" + 
  	"# Ex.: in_port = 60908" + "\n" +
  	"#" + "\n" +
  	"in_port = " + PORTA_LISTEN + "\n" +  
  	"" + "\n" +
  	"#" + "\n" +
  	"# Modo de processamento: quando preenchido irá ignorar o que" + "\n" + 
  	"# foi selecionado no ícone da bandeja e assume este valor." + "\n" + 
  	"# Ex.: in_interface = 3" + "\n" +
  	"#" + "\n" + 
    "# 1 - StandAlone" + "\n" +
  	"# 2 - Foreground" + "\n" + 
    "# 3 - Background" + "\n"+
  	"# 4 - File (Gerenciador Padrão)" + "\n" +
  	"#" + "\n" +
  	"in_interface = " + "\n" +
  	"" + "\n" +
  	"#" + "\n" + 
  	"# Porta serial onde está conectado o PIN-Pad." + "\n" + 
  	"# O V$PagueClientSimulator encontra automaticamente as portas seriais" + "\n" + 
  	"# que contém PIN-Pad's plugados. Se informar a porta COM abaixo, tentará" + "\n" +
  	"# apenas nesta porta serial." + "\n" +
  	"# Ex.: is_port = COM4" + "\n" +
  	"#" + "\n" + 
  	"is_port = " + "\n" +
  	"" + "\n" +
  	"#" + "\n" +
  	"# Define o display que será apresentado no PIN-Pad." + "\n" +
  	"# Deve ter no máximo 2 linhas com 16 colunas cada." + "\n" +
  	"# Quando não preenchido terá o conteúdo VBISimulator." + "\n" +
  	"# Ex.:\t|1234567890123456|" + "\n" +
  	"#\t|    NomeAC      |" + "\n" +
  	"#\t|   v2.50.48     |" + "\n" +
  	"#" + "\n" +
  	"is_pinpad_display = " + PINPAD_DISPLAY + "\n" +
  	"" + "\n" +
  	"#" + "\n" +
  	"# Usuário de autenticação para as funções administrativas." + "\n" +
  	"# Quando não preenchido o usuário será "+ USUARIO +".\n" +
  	"# Ex.: is_usuario = teste" + "\n" +
  	"#" + "\n" +
  	"is_usuario = " + USUARIO + "\n" +
  	"" + "\n" +
  	"#" + "\n" +
  	"# Senha de autenticação para as funções administrativas." + "\n" +
  	"# Quando não preenchida a senha será "+ SENHA +".\n" +
  	"# Ex.: is_senha = teste123#" + "\n" +
  	"#" + "\n" +
  	"is_senha = " + SENHA + "\n" +
  	"" + "\n" +
  	"#" + "\n" +
  	"# Indica se está usando integração Websocket." + "\n" +
  	"# Quando não preenchido não usará Websocket." + "\n" +
  	"# Ex.: ib_websocket = true" + "\n" +
  	"#" + "\n" +
  	"ib_websocket = false" + "\n" +
    "" + "\n" +
  	"#" + "\n" +
  	"# Indica se está usando a nova biblioteca de PIN-Pad (jSerialComm)." + "\n" +
  	"# Quando não preenchido usará a biblioteca padrão RXTX." + "\n" +
  	"# Ex.: ib_pinpad_nova_biblioteca = true" + "\n" +
  	"#" + "\n" +
  	"ib_pinpad_nova_biblioteca = true" + "\n" +
  	"#" + "\n" +
	"# Indica se tem PIN-Pad, em transações digitadas informar false," + "\n" +
	"# para o sistema não se conectar com o equipamento." + "\n" +
	"# Ex.: ib_pinpad_usar= false" + "\n" +
	"#" + "\n" +
	"ib_pinpad_usar= true";


	/**
	 * Writes the template through VBIFile.StringToFile; it is public, so it can also be called
	 * apart from loading.
	 */
	public final void DefaultCreate() throws VBIFileException{
		VBIFile.StringToFile(FILENAME, DEFAULT_VALUE, false);	
	}

	private final InputStream FileGet() throws VBIFileException{
		
		// The file is created only when it is absent, so the values in an existing file are kept.
		if(!VBIFile.FileExists(FILENAME)) DefaultCreate();

		return VBIFile.FileToInputstream(FILENAME);			
	}
	
	private final void PropertiesFileLoad() throws VBIFileException, IOException
	{
		// Properties.load parses the stream; if a key appears twice, the later line replaces the
		// earlier one.
		load(FileGet());
	}

	@Override
	public synchronized Object getOrDefault(Object ao_key, Object ao_default_value){
		// For an absent key the base call already returns the caller's default.
		Object lo_value = super.getOrDefault(ao_key, ao_default_value);
		String ls_value = String.valueOf( lo_value );

		// String.valueOf turns the stored value into text, and if that text is empty the caller's
		// default is returned. Example: the template line is_adquirente = loads as an empty
		// string, so getOrDefault("is_adquirente", "X") gives X, while in_port loads as the text
		// 60906 and is returned as stored.
		return (ls_value != null && ls_value.isEmpty()) ? ao_default_value : lo_value;
	}

}
