/*
 * Connects to the SMSC as an SMPP transceiver and exposes the bound session as a single VeSComm
 * connection. Text from each received deliver_sm is appended to a VBICommInputStream, and each
 * write on the output sends one submit_sm to the configured destination. A session state listener
 * ends the input when the session closes. Unless Disconnect closed it, it also reports the loss
 * through ConnectionLostHandler. The volatile ib_closed flag on SmppConnection tells these two
 * kinds of close apart.
 */
package lib.comm;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import org.jsmpp.bean.BindType;
import org.jsmpp.bean.DeliverSm;
import org.jsmpp.bean.ESMClass;
import org.jsmpp.bean.GeneralDataCoding;
import org.jsmpp.bean.NumberingPlanIndicator;
import org.jsmpp.bean.RegisteredDelivery;
import org.jsmpp.bean.TypeOfNumber;
import org.jsmpp.extra.ProcessRequestException;
import org.jsmpp.extra.SessionState;
import org.jsmpp.session.BindParameter;
import org.jsmpp.session.DataSmResult;
import org.jsmpp.session.MessageReceiverListener;
import org.jsmpp.session.SMPPSession;
import org.jsmpp.session.Session;

import lib.comm.structure.VeSCommConfiguration;
import lib.xml.VBIXml;
import lib.xml.VBIXmlException;

/**
 * SMS por SMPP (jsmpp): uma conexão única, a sessão transceiver com o SMSC is_host:in_port.
 * Cada envio é um SMS (submit_sm) para is_destination_address; o texto de cada SMS recebido
 * (deliver_sm, exceto confirmações de entrega) vira a entrada da conexão.
 */
public class VBICommSmpp extends VeSComm
{
	/**
	 * Configuração (&lt;VBICommSmppConfiguration&gt;).
	 */
	public static class VBICommSmppConfiguration extends VeSCommConfiguration
	{
		private static final long serialVersionUID = 4305963514822457306L;

		/** SMSC. */
		public String is_host;
		/**
		 * The initializer runs before the constructor body calls XmlSet, so 2775 stays only if
		 * that call leaves the field unassigned.
		 */
		public Integer in_port = 2775;

		/** Credenciais do bind. */
		public String is_system_id;
		public String is_password;
		public String is_system_type;

		/** Número de origem dos SMS enviados e número de destino. */
		public String is_source_address;
		public String is_destination_address;

		public VBICommSmppConfiguration( String ax_configuration ) throws VBIXmlException
		{
			VBIXml.XmlSet( this, ax_configuration );
		}

		@Override
		public String toString()
		{
			// Used in connection error messages; it shows the system id, host and port but leaves
			// out the password.
			return is_system_id + "@" + is_host + ":" + in_port;
		}
	}

	public VBICommSmpp( String[] ax_configuration ) throws VBIXmlException
	{
		super( ConfigurationCreate( ax_configuration ) );
	}

	/**
	 * Builds one configuration per XML string, in the same order; an empty array yields no
	 * configurations.
	 */
	private static VBICommSmppConfiguration[] ConfigurationCreate( String[] ax_configuration ) throws VBIXmlException
	{
		VBICommSmppConfiguration[] lo_configuration = new VBICommSmppConfiguration[ ax_configuration.length ];
		for ( int ln_1 = 0; ln_1 < ax_configuration.length; ln_1++ )
			lo_configuration[ ln_1 ] = new VBICommSmppConfiguration( ax_configuration[ ln_1 ] );
		return lo_configuration;
	}

	@Override
	protected void Connect() throws VeSCommAlreadyConnectedException, VeSCommException
	{
		final VBICommSmppConfiguration lo_configuration = ( VBICommSmppConfiguration ) io_configuration[ in_cfg_inuse ];
		final VBICommInputStream lo_input = new VBICommInputStream();
		// A new input and session are created on every Connect, so nothing from a previous session
		// is shared.
		final SMPPSession lo_session = new SMPPSession();
		try
		{
			lo_session.setMessageReceiverListener( new MessageReceiverListener()
			{
				@Override
				public void onAcceptDeliverSm( DeliverSm ao_deliver ) throws ProcessRequestException
				{
					// Delivery receipts and messages without a short message are skipped; the raw
					// short-message bytes are appended undecoded.
					if ( ! ao_deliver.isSmscDeliveryReceipt() && ao_deliver.getShortMessage() != null )
						lo_input.Put( ao_deliver.getShortMessage(), 0, ao_deliver.getShortMessage().length );
				}

				@Override
				public void onAcceptAlertNotification( org.jsmpp.bean.AlertNotification ao_alert )
				{
				}

				@Override
				public DataSmResult onAcceptDataSm( org.jsmpp.bean.DataSm ao_data, Session ao_session ) throws ProcessRequestException
				{
					// data_sm is refused with this error status instead of being fed to the input.
					throw new ProcessRequestException( "data_sm not supported", 0x00000003 );
				}
			} );
			// The listener is installed before binding, so a message delivered right after the
			// bind already has a receiver.
			lo_session.connectAndBind( lo_configuration.is_host, lo_configuration.in_port, new BindParameter( BindType.BIND_TRX, lo_configuration.is_system_id,
				lo_configuration.is_password, lo_configuration.is_system_type, TypeOfNumber.UNKNOWN, NumberingPlanIndicator.UNKNOWN, null ) );

			final SmppConnection lo_connection = new SmppConnection( lo_session, lo_input, new SmppOutput( lo_session, lo_configuration ) );
			// On CLOSED, the input is ended first. If bytes are still pending, the loss is not
			// reported here; after the reader drains them, available() throws. Exceptions from the
			// handler are ignored because this is a library callback.
			lo_session.addSessionStateListener( ( ae_state, ae_old_state, ao_source ) ->
			{
				if ( ae_state == SessionState.CLOSED )
				{
					lo_input.End( null );
					if ( ! lo_connection.ib_closed && lo_input.Empty() )
						try
						{
							ConnectionLostHandler( lo_connection, new IOException( "SMPP session closed" ) );
						}
						catch ( VeSCommException ex )
						{
						}
				}
			} );
			// If registration fails, the catch blocks below unbind the session, so no bound
			// session is left without a connection.
			Connect( lo_connection );
		}
		catch ( IOException ex )
		{
			// Covers I/O failures from connectAndBind and connection setup; the session is closed
			// before the error is wrapped.
			lo_session.unbindAndClose();
			throw new VeSCommException( "VBICommSmpp(" + lo_configuration + "): " + ex.getMessage(), ex );
		}
		catch ( VeSCommException ex )
		{
			lo_session.unbindAndClose();
			throw ex;
		}
	}

	/**
	 * Each connection owns its session, so there is nothing shared to close.
	 */
	@Override
	protected void Disconnect()
	{
	}

	@Override
	protected void Disconnect( VeSCommConnection ao_connection )
	{
		SmppConnection lo_connection = ( SmppConnection ) ao_connection;
		// The flag must be set before unbindAndClose, so the CLOSED callback it triggers does not
		// count this close as a loss.
		lo_connection.ib_closed = true;
		lo_connection.io_session.unbindAndClose();
	}

	/**
	 * Conexão de uma sessão SMPP.
	 */
	private final class SmppConnection extends VeSCommConnection
	{
		private final SMPPSession io_session;

		/** Fechada por Disconnect (o fim da sessão não é então uma queda). */
		private volatile boolean ib_closed = false;

		private SmppConnection( SMPPSession ao_session, VBICommInputStream ao_input, SmppOutput ao_output ) throws IOException
		{
			super( ao_input, ao_output );
			io_session = ao_session;
		}
	}

	/**
	 * Saída da conexão: cada write é um SMS.
	 */
	private static final class SmppOutput extends OutputStream
	{
		private final SMPPSession io_session;
		private final VBICommSmppConfiguration io_configuration;

		private SmppOutput( SMPPSession ao_session, VBICommSmppConfiguration ao_configuration )
		{
			io_session = ao_session;
			io_configuration = ao_configuration;
		}

		@Override
		public void write( int an_byte ) throws IOException
		{
			write( new byte[] { ( byte ) an_byte }, 0, 1 );
		}

		@Override
		public void write( byte[] ah_buffer, int an_offset, int an_length ) throws IOException
		{
			try
			{
				// Sends the given bytes as one message with default data coding and no
				// segmentation here; write(int) therefore sends a one-byte SMS.
				io_session.submitShortMessage( null, TypeOfNumber.UNKNOWN, NumberingPlanIndicator.UNKNOWN, io_configuration.is_source_address,
					TypeOfNumber.UNKNOWN, NumberingPlanIndicator.UNKNOWN, io_configuration.is_destination_address, new ESMClass(), ( byte ) 0, ( byte ) 0,
					null, null, new RegisteredDelivery(), ( byte ) 0, GeneralDataCoding.DEFAULT, ( byte ) 0, Arrays.copyOfRange( ah_buffer, an_offset, an_offset + an_length ) );
			}
			catch ( IOException ex )
			{
				throw ex;
			}
			catch ( Exception ex )
			{
				// Checked jsmpp failures, such as a negative response or a timeout, are wrapped so
				// write only throws IOException.
				throw new IOException( "SMS not sent: " + ex.getMessage(), ex );
			}
		}
	}
}
