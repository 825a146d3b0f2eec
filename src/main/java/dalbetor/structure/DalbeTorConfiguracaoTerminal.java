package dalbetor.structure;

import java.io.Serializable;

import lib.type.VeSInteger;
import lib.xml.VBIXml;
import lib.xml.VBIXmlException;

/**
 * Configuração do terminal, que vem do V$PagueServer na ativação (DalbeTorConfiguracaoData.io_cfg_terminal):
 * identificação, tempos das mensagens, PIN-pad, impressora, visor e o XML de comunicação.
 * <p>
 * O XML de comunicação (XmlComunicacaoGet) junta as formas XML de lib.xml das configurações do terminal, na ordem:
 * <ul>
 * <li>&lt;DalbeTorParametroComunicacao&gt;&lt;DalbeTorAutomationConfiguracao&gt;: interface com a automação;</li>
 * <li>&lt;VBICommSerialConfiguration&gt; (ou &lt;VeSCommSerialConfiguration&gt;) e &lt;VeSCommSocketConfiguration&gt;:
 * PIN-pad serial ou por socket; com um modelo de PIN-pad configurado as duas precisam existir (vazias se for o caso),
 * e antes das do leitor de código de barras, porque o PIN-pad usa a primeira de cada uma;</li>
 * <li>&lt;VSPagueConfiguracaoImpressora&gt;: impressora;</li>
 * <li>&lt;VSPagueConfiguracaoCodigoBarras&gt;: leitor de código de barras.</li>
 * </ul>
 * Cada parte pode vir com a sua raiz &lt;XMLRoot&gt; (como sai de XmlGet); ao menos uma &lt;XMLRoot&gt; precisa existir.
 */
public class DalbeTorConfiguracaoTerminal implements Serializable
{
	/**
	 * Changing this value makes instances serialized with the current one unreadable by Java
	 * deserialization.
	 */
	private static final long serialVersionUID = 5585096410839417316L;

	public String is_estabelecimento;

	public String is_loja;

	public String is_terminal;

	/** Segundos de espera da resposta do servidor numa transação; null = 60. */
	public VeSInteger in_timeout;

	/** Segundos de exibição da mensagem de transação aprovada; null ou 0 = até o operador fechar. */
	public VeSInteger in_timer_aprovada;

	/** Segundos de exibição da mensagem de transação negada; null = até o operador fechar. */
	public VeSInteger in_timer_negada;

	/** Segundos de exibição das mensagens de erro; null = até o operador fechar. */
	public VeSInteger timerException;

	/** Colunas da impressora; null = 38. */
	public Integer in_impressora_colunas;

	/** Tamanho da fonte das listas em tela de toque; null ou 0 = a padrão. */
	public Integer in_touch_fonte;

	/** Mostrar a barra de ferramentas. */
	public boolean ib_toolbar_habilitar;

	/** Interface arquivo sem janelas (TEF oculto para o PDV). */
	public Boolean ib_tef_pdv_oculto;

	/** Leitor de código de barras habilitado; null = habilitado. */
	public Boolean ib_leitor_codigo_barras;

	/** PIN-pad com biblioteca ABECS (VSPaguePinpadAbecs). */
	public Boolean ib_biblioteca_abecs;

	/** Imprimir a segunda via do comprovante na impressora do PIN-pad. */
	public Boolean ib_pinpad_impressora;

	/** Linhas do visor do PIN-pad; null = as informadas pelo PIN-pad. */
	public Integer in_visor_linhas;

	/** Colunas do visor do PIN-pad; null = as informadas pelo PIN-pad. */
	public Integer in_visor_colunas;

	/** Modelo do PIN-pad; vazio = terminal sem PIN-pad. Atualizado com o modelo do PIN-pad conectado. */
	public String is_modelo;

	/** Dados do PIN-pad conectado, gravados quando ele é aberto. */
	public String is_fabricante;

	public boolean ib_leitor_contactless;

	public String is_memoria;

	public String is_firmware_versao;

	public String is_especificacao_versao;

	public String is_aplicacao_versao;

	public String is_numero_serie;

	public String is_rede_nome;

	public String is_rede_aplicacao_versao;

	public String is_rede_kernel_versao;

	public String[] is_rede_adquirente_informacao_proprietaria;

	/** XML de comunicação do terminal (ver a descrição da classe). */
	public String ix_comunicacao;

	public DalbeTorConfiguracaoTerminal()
	{
	}

	/**
	 * Fills the fields from the lib.xml form of this class. Malformed XML surfaces as
	 * VBIXmlException.
	 */
	public DalbeTorConfiguracaoTerminal( String ax_xml ) throws VBIXmlException
	{
		this();
		VBIXml.XmlSet( this, ax_xml );
	}

	public String XmlGet() throws VBIXmlException
	{
		return VBIXml.XmlGet( this );
	}

	/** XML de comunicação do terminal; null = sem configuração de comunicação. */
	public String XmlComunicacaoGet()
	{
		// Returns the stored text untouched. It is null until set or read from XML.
		return ix_comunicacao;
	}

	public void XmlComunicacaoSet( String ax_comunicacao )
	{
		// Stored as given. The order and presence rules of the class comment are not checked here.
		ix_comunicacao = ax_comunicacao;
	}

	/** Interface arquivo sem janelas (TEF oculto para o PDV); null = não definido. */
	public Boolean isTefPdvOculto()
	{
		// Returns the boxed field. Unboxing a null result into boolean throws
		// NullPointerException.
		return ib_tef_pdv_oculto;
	}
}
