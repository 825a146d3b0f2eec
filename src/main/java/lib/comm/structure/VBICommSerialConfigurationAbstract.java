package lib.comm.structure;

import com.fazecast.jSerialComm.SerialPort;

import lib.xml.VBIXmlException;

/**
 * Configuração de comunicação por porta serial: porta e parâmetros da linha (padrão 19200 8N1).
 * Quando criada a partir de um XML, guarda esse XML e o devolve em XmlGet até XmlClose.
 */
public abstract class VBICommSerialConfigurationAbstract extends VeSCommConfiguration
{
	private static final long serialVersionUID = 1586925640217362981L;

	/** Nome da porta ("COM3", "ttyUSB0"...). */
	public String is_port;

	public Integer in_baud_rate = 19200;

	public Integer in_data_bits = 8;

	public Integer in_stop_bits = 1;

	/** Paridade: N (nenhuma), E (par), O (ímpar), M (marca) ou S (espaço). */
	public String is_parity = "N";

	/** XML de origem, enquanto a configuração não é fechada. */
	private transient String ix_xml;

	protected VBICommSerialConfigurationAbstract()
	{
	}

	protected VBICommSerialConfigurationAbstract( String ax_configuration )
	{
		// The field is transient, so after deserialisation it is null and XmlGet falls back to the
		// current fields.
		ix_xml = ax_configuration;
	}

	/** Nomes das portas seriais do sistema. */
	public String[] PortsGet()
	{
		// An empty array when the system reports no ports. Ports attached later only appear on a
		// new call.
		SerialPort[] lo_ports = SerialPort.getCommPorts();
		String[] ls_ports = new String[ lo_ports.length ];
		for ( int ln_1 = 0; ln_1 < lo_ports.length; ln_1++ )
			ls_ports[ ln_1 ] = lo_ports[ ln_1 ].getSystemPortName();
		return ls_ports;
	}

	/** O XML de origem ou, depois de XmlClose (ou sem origem), o XML dos campos atuais. */
	@Override
	public String XmlGet() throws VBIXmlException
	{
		// While the source XML is held, changes made to the fields in code are not reflected here.
		return ix_xml != null ? ix_xml : super.XmlGet();
	}

	/**
	 * Fecha o XML de origem, para que XmlGet passe a refletir os campos (configuração alterada em código).
	 * @param ab_save guarda como XML de origem o XML dos campos atuais.
	 */
	public void XmlClose( boolean ab_save ) throws VBIXmlException
	{
		// With ab_save false, each later XmlGet builds the XML from the current fields. With true,
		// this snapshot is returned until the next XmlClose.
		ix_xml = null;
		if ( ab_save )
			ix_xml = super.XmlGet();
	}

	@Override
	public String toString()
	{
		// Null when no port was set.
		return is_port;
	}
}
