package lib.device;

import lib.comm.VeSComm;
import lib.type.VBIDatetime;
import lib.type.VeSInteger;

/**
 * Classe abstrata VBIDevicePinpad.<br>
 * Esta Classe modela a abstracao de um dispositivo de leitura e
 * processamento de transacoes de cartao do tipo Pinpad.
 *
 */
public abstract class VBIDevicePinpad extends VBIDevice
{
	/**
	 * Cartao EMV American Express.
	 */
	public static final int EMV_CTLS_AMEX = 0;

	/**
	 * Cartao EMV Mastercard.
	 */
	public static final int EMV_CTLS_MASTERCARD = 1;

	/**
	 * Cartao EMV Visa.
	 */
	public static final int EMV_CTLS_VISA = 2;

	/**
	 * Cartao EMV Discover.
	 */
	public static final int EMV_CTLS_DISCOVER = 3;

	/**
	 * Cartao EMV Pure.
	 */
	public static final int EMV_CTLS_PURE = 4;

	/**
	 * Multimidia PNG.
	 */
	public static final int MULTIMIDIA_PNG = 0;

	/**
	 * Multimidia JPG.
	 */
	public static final int MULTIMIDIA_JPG = 1;

	/**
	 * Multimidia GIF.
	 */
	public static final int MULTIMIDIA_GIF = 2;

	/**
	 * Indica se possui visor.
	 */
	public Boolean Visor = null;

	/**
	 * Quantidade de linhas do visor de texto.
	 */
	public VeSInteger Visor_Linhas = VeSInteger.TWO;

	/**
	 * Quantidade de colunas do visor de texto.
	 */
	public VeSInteger Visor_Colunas = new VeSInteger(16L);

	/**
	 * Quantidade de linhas do visor grafico.
	 */
	public VeSInteger Visor_Grafico_Linhas = null;

	/**
	 * Quantidade de colunas do visor grafico.
	 */
	public VeSInteger Visor_Grafico_Colunas = null;

	/**
	 * Exibi a mensagem no topo.
	 */
	protected final VeSInteger Visor_Alinhamento_Topo = VeSInteger.ZERO;

	/**
	 * Exibi a mensagem na base.
	 */
	protected final VeSInteger Visor_Alinhamento_Base = VeSInteger.ONE;

	/**
	 * Exibi a mensagem ao centro.
	 */
	protected final VeSInteger Visor_Alinhamento_Centro = VeSInteger.TWO;

	/**
	 * Indica se possui teclado.
	 */
	public Boolean Teclado = null;

	/**
	 * Indica se o teclado e alfanumerico.
	 */
	public Boolean Teclado_Alfanumerico = null;

	/**
	 * Indica se possui teclado do cliente.
	 */
	public Boolean Teclado_Cliente = null;

	/**
	 * Indica se o teclado do cliente e alfanumerico.
	 */
	public Boolean Teclado_Cliente_Alfanumerico = null;

	/**
	 * Leitor de tarja magnetica.
	 */
	public Boolean Leitor_Magnetico = null;

	/**
	 * Leitor de codigo de barras.
	 */
	public Boolean Leitor_Codigo_Barras = null;

	/**
	 * Leitor de OCR.
	 */
	public Boolean Leitor_Ocr = null;

	/**
	 * Leitor de cartao com circuito integrado.
	 */
	public Boolean Leitor_Circuito_Integrado = null;

	/**
	 * Indica se possui impressora.
	 */
	public Boolean Impressora = null;

	/**
	 * Quantidade de colunas de impressao.
	 */
	public Integer Impressora_Colunas = null;

	/**
	 * Posicao da Chave Criptografica.
	 */
	public final VeSInteger Chave_Criptografica_Posicao = new VeSInteger(13l);

	/**
	 * Tempo limite.
	 */
	public Integer Timeout = null;

	/**
	 * Part Number.
	 */
	public String Part_Number = null;

	/**
	 * Modelo do Hardware.
	 */
	public String Hardware_Modelo = null;

	/**
	 * Fabricante do Hardware.
	 */
	public String Hardware_Fabricante = null;

	/**
	 * Versao do Firmware.
	 */
	public String Hardware_Firmware_Versao = null;

	/**
	 * Versao do Software.
	 */
	public String Hardware_Software_Versao = null;

	/**
	 * Memoria do Hardware.
	 */
	public String Hardware_Memoria = null;

	/**
	 * Versao de especificacao do Hardware.
	 */
	public String Hardware_Especificacao_Versao = null;

	/**
	 * Numero de serie do hardware.
	 */
	public String Hardware_Numero_Serie = null;


	/**
	 * Versao Abecs.
	 */
	public String Hardware_Abecs_Versao = null;


	/**
	 * Versao da Gerenciadora.
	 */
	public String Hardware_Gerenciadora_Versao = null;


	/**
	 * Versao de Extencao do Hardware.
	 */
	public String Hardware_Extencao_Versao = null;


	/**
	 * Capacidade do Hardware.
	 */
	public String Hardware_Capacidade = null;


	/**
	 * Versao da Aplicacao.
	 */
	public String Aplicacao_Versao = null;


	/**
	 * Versao da Especificacao.
	 */
	public String Especificacao_Versao = null;


	/**
	 * Versao do Firmware.
	 */
	public String Firmware_Versao = null;


	/**
	 * Indica se o Hardware suporta Contactless.
	 */
	public Boolean Hardware_Contactless = false;


	/**
	 * Versao do EMV ICC.
	 */
	public String Emv_Icc = null;


	/**
	 * Versao do EMV Contactless.
	 */
	public String Emv_Ctls = null;


	/**
	 * Versao do Kernel EMV Contactless.
	 */
	public String Emv_Ctls_Kernel = null;


	/**
	 * Redes EMV Contactless.
	 */
	public String[] Emv_Ctls_Rede = new String[100];


	/**
	 * Data da tabela EMV.
	 */
	protected VBIDatetime[] Emv_Table_Version = new VBIDatetime[100];


	/**
	 * Suporte a Multimidia em PNG, JPG e GIF.
	 */
	public Boolean[] Multimidia_Suported = {false, false, false};


	/**
	 * Tipo de Multimidia.
	 */
	protected final String Tipo_Multimidia = null;


	/**
	 * Data da tabela Map Key.
	 */
	protected VBIDatetime[] Map_Table_Version = new VBIDatetime[63];


	/**
	 * Keymap - Encriptacao PIN.
	 */
	protected String Keymap_Mk_Des_Pin = null;

	/**
	 * Keymap - Encriptacao Dados.
	 */
	protected String Keymap_Mk_Des_Data = null;

	/**
	 * Keymap - Encriptacao Dukpt DES
	 */
	protected String Keymap_Dukpt_Des_Pin = null;

	/**
	 * Keymap - Encriptacao PIN.
	 */
	protected String Keymap_Mk_3Des_Pin = null;

	/**
	 * Keymap - Encriptacao Dados.
	 */
	protected String Keymap_Mk_3Des_Data = null;

	/**
	 * Keymap - Encriptacao Dukpt 3Des
	 */
	protected String Keymap_Dukpt_3Des_Pin = null;

	/**
	 * Keymap - Encriptacao Dukpt 3Des Data
	 */
	protected String Keymap_Dukpt_3Des_Data = null;


	/**
	 * Construtor do Pinpad.
	 *
	 * @param ao_comm Comunicacao com o dispositivo.
	 */
	public VBIDevicePinpad(VeSComm ao_comm)
	{
		// The connection is handed to VBIDevice before any field of this class is set, since Java
		// runs these field initializers only after super returns. Code that runs during the
		// VBIDevice constructor, such as an overridden method called from it, sees the fields of
		// this class unset. Visor_Colunas and Emv_Ctls_Rede are still null, Hardware_Contactless
		// is null rather than false, and Multimidia_Suported has no array yet. Values assigned
		// there are then overwritten by the initializers below. Fields that read null afterward
		// mean the capability or version has not been filled in. Hardware_Contactless and the
		// Multimidia_Suported entries start as false instead.
		super(ao_comm);
	}

}
