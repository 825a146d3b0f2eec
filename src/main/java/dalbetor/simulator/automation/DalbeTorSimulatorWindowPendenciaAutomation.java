/*
 * Shows a small window that lists pending transaction sequence numbers and lets the user confirm
 * or undo one of them. When the window is built, the table is filled from the keys of
 * V$PagueSimulatorComunication.SequencialGet(). Each button handler reads the selected sequence
 * number and tries to obtain and connect the shared connection in
 * DalbeTorSimulatorAutomationInteraction.io_comm. It then builds a request in the static
 * io_automation and sends it. The entry is removed from io_hm_sequencial_pendente and from the
 * table only after a send that raised no VeSCommException. The order connect, build, send, then
 * remove must be kept, because Send resets io_automation and sets the ib_enviado flag that the
 * handlers test.
 */
package dalbetor.simulator.automation;

import image.VBIImage;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JScrollPane;

import lib.VeSVector;
import lib.comm.VeSComm;
import lib.comm.VeSComm.VeSCommAlreadyConnectedException;
import lib.comm.VeSComm.VeSCommException;
import lib.graphic.VeSButton;
import lib.graphic.VeSTable;
import lib.graphic.window.VBIWindowException;
import lib.graphic.window.VeSWindowResponse;
import lib.type.VeSInteger;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.common.DalbeTorClientUtil;

public final class DalbeTorSimulatorWindowPendenciaAutomation extends VeSWindowResponse
{
	
	protected DalbeTorSimulatorWindowAutomation				io_window_automation;
	/**
	 * This field is static, so every instance of this window shares one request object.
	 * TransacaoConfirmar and TransacaoDesfazer replace it, and Send replaces it again after a
	 * successful write.
	 */
	protected static DalbeTorClientToAutomation				io_automation = new DalbeTorClientToAutomation();
	/**
	 * Holds the sequence number of the selected row, set by either button handler and copied into
	 * the request; it is also the key removed from the pending map.
	 */
	public VeSInteger														in_sequencial_confirmar;
	public VeSTable														io_tb_pendencia;
	public VeSButton														io_bt_confirma;
	public VeSButton														io_bt_desfaz;
	public VeSButton														io_bt_fechar;
	public JScrollPane														io_sp_pendencia;
	/**
	 * Initial one-row definition handed to VeSTable, with Sequencial as its first entry;
	 * TabelaCarregar later replaces the table data with the pending keys.
	 */
	private Object[][]													io_ob_pendencia	= new Object[][] { { "Sequencial", "", false, new Integer(305) , null, 0, null } };

	/**
	 * Appended after the request text in Send, so every message ends with these CR, LF and tab
	 * characters.
	 */
	private final String													SEQUENCE_FINAL	= "\r\n\t\t\r\n\t\t\t\r\n\t\t\r\n\t";

	/**
	 * Outcome of the latest Send; the handlers check it before dropping the pending entry.
	 */
	private boolean														ib_enviado		= true;

	public DalbeTorSimulatorWindowPendenciaAutomation()
	{
		super( "Pendencia", 330, 350 );

		setLocationRelativeTo(null);
		// With no layout manager, every component added below is placed only by its explicit
		// bounds.
		setLayout( null );

		Window();

		setVisible( true );
	}

	private void Window()
	{
		//	Tabela Principal
		io_tb_pendencia = new VeSTable( 0, io_ob_pendencia );
		io_sp_pendencia = new JScrollPane( io_tb_pendencia );
		io_sp_pendencia.setBounds( 10, 10, 305, 200 );
		getContentPane().add( io_sp_pendencia );

		//	Botão Confirmar
		io_bt_confirma = new VeSButton( 10, 240, 90, 30, "Confirma", VBIImage.confirmar_16x16, io_ie_confirmar );
		getContentPane().add( io_bt_confirma );

		//	Botão Desfazer
		io_bt_desfaz = new VeSButton( 120, 240, 90, 30, "Desfaz", VBIImage.detalhes_16x16, io_ie_desfaz );
		getContentPane().add( io_bt_desfaz );

		//	Botão Fechar
		io_bt_fechar = new VeSButton( 225, 240, 90, 30, "Fechar", VBIImage.sair_16x16, io_ie_fechar );
		getContentPane().add( io_bt_fechar );

		TabelaCarregar();
	}

	private void TabelaCarregar()
	{

		// With an empty map the table is left as it was built from io_ob_pendencia.
		if( V$PagueSimulatorComunication.SequencialGet().size( ) > 0 )
		{
			VeSVector lo_vt_auxiliar = new VeSVector( );
			VeSVector io_vt_pendencia = new VeSVector();
			
			for( int ln = 0; ln < V$PagueSimulatorComunication.SequencialGet( ).size( ); ln++ )
			{
				lo_vt_auxiliar = new VeSVector( );
				// Each map key becomes a one-cell row; the handlers later cast that cell to
				// VeSInteger, so the keys must be of that type.
				lo_vt_auxiliar.add( V$PagueSimulatorComunication.SequencialGet( ).keySet( ).toArray( )[ ln ] );

				io_vt_pendencia.add( lo_vt_auxiliar );
			}

			io_tb_pendencia.setDataVector( io_vt_pendencia );
			io_tb_pendencia.repaint( );
		}

	}

	private void ComunicacaoTelaPendenciaCriar()
	{

		try
		{

			// Builds the connection from the XML setting held by DalbeTorSimulatorWindowAutomation
			// and stores it in the shared static field that Send uses; Connect is called only when
			// the connection reports itself disconnected.
			DalbeTorSimulatorAutomationInteraction.io_comm = VeSComm.Factory( DalbeTorSimulatorWindowAutomation.is_xml_comunicacao );
			if( DalbeTorSimulatorAutomationInteraction.io_comm.Disconnected( ) )
			{
				DalbeTorSimulatorAutomationInteraction.io_comm.Connect( null );
			}
		} catch( VeSCommAlreadyConnectedException ex )
		{
			new VBIWindowException( "Já existe uma conexão ativa.\n\nException: ", ex );
		} catch( Exception ex )
		{
			ex.printStackTrace( );
		}

		// Waits on the connection's monitor for up to 3000 ms, returning earlier only if another
		// thread notifies it; this pause happens before the request is built and sent.
		synchronized( DalbeTorSimulatorAutomationInteraction.io_comm )
		{
			try
			{
				DalbeTorSimulatorAutomationInteraction.io_comm.wait( 3000 );
			} catch( InterruptedException e )
			{
				new VBIWindowException( "Conexão Interrompida\n\n", e.getCause( ) );
			}

		}

	}

	private void Send()
	{
		String ls_buffer_send = "";
		// Reset first so that a failure from an earlier click does not carry over.
		ib_enviado = true;

		try
		{
			// If toString returns an empty string, nothing is sent, ib_enviado stays true, and the
			// handler still removes the row.
			if( ( ls_buffer_send = io_automation.toString( ) ).length( ) > 0 )
			{
				// String.getBytes uses the platform default charset.
				DalbeTorSimulatorAutomationInteraction.io_comm.Send( ( ls_buffer_send + SEQUENCE_FINAL ).getBytes( ) );
				// A fresh request object ensures the same message is not sent twice.
				io_automation = new DalbeTorClientToAutomation( );
			}
		} catch( VeSCommException ex )
		{
			ib_enviado = false;
			new VBIWindowException( "Verifique se o DalbeTorClient/Simulator esta aberto.\n\nException: ", ex );
		}
	}

	private void TransacaoConfirmar()
	{
		io_automation = new DalbeTorClientToAutomation( );
		io_automation.sequencial = in_sequencial_confirmar;
		// Return code 0 marks a confirmation; TransacaoDesfazer builds the same request except
		// that it uses 9.
		io_automation.retorno = new VeSInteger( 0L );
		io_automation.servico = DalbeTorClientUtil.SERVICO_CLIENT_EXECUTAR;
		io_automation.transacao = new String[] { DalbeTorSimulatorAutomationInteraction.TipoTransacaoGet( ) };
	}
	
	private void TransacaoDesfazer()
	{
		io_automation = new DalbeTorClientToAutomation( );
		io_automation.sequencial = in_sequencial_confirmar;
		io_automation.retorno = new VeSInteger( 9L );
		io_automation.servico = DalbeTorClientUtil.SERVICO_CLIENT_EXECUTAR;
		io_automation.transacao = new String[] { DalbeTorSimulatorAutomationInteraction.TipoTransacaoGet( ) };
	}

	Action	io_ie_fechar		= new AbstractAction()
			{

									@Override
									public void actionPerformed( ActionEvent ao_evt )
									{

										dispose( );
									}
								};
								
	Action	io_ie_confirmar	= new AbstractAction()
			{

									@Override
									public void actionPerformed( ActionEvent ao_evt )
									{
							
										if( io_tb_pendencia.getSelectedRow( ) < 0 )
											return;
										// Column 0 of the selected row holds the map key loaded by
										// TabelaCarregar.
										in_sequencial_confirmar = (VeSInteger) io_tb_pendencia.getValueAt( io_tb_pendencia.getSelectedRow( ), 0 );
										ComunicacaoTelaPendenciaCriar();
										TransacaoConfirmar( );
										Send();
										// After a failed send the entry stays pending and visible,
										// so the user can try again.
										if( !ib_enviado )
											return;
										V$PagueSimulatorComunication.io_hm_sequencial_pendente.remove( in_sequencial_confirmar );
										io_tb_pendencia.removeRow( io_tb_pendencia.getSelectedRow( ) );
										io_tb_pendencia.repaint( );
										
									}
								};
								
	Action	io_ie_desfaz		= new AbstractAction()
			{

									@Override
									public void actionPerformed( ActionEvent ao_evt )
									{
										
										if( io_tb_pendencia.getSelectedRow( ) < 0 )
											return;
										in_sequencial_confirmar = (VeSInteger) io_tb_pendencia.getValueAt( io_tb_pendencia.getSelectedRow( ), 0 );
										ComunicacaoTelaPendenciaCriar();
										TransacaoDesfazer( );
										Send();
										if( !ib_enviado )
											return;
										V$PagueSimulatorComunication.io_hm_sequencial_pendente.remove( in_sequencial_confirmar );
										io_tb_pendencia.removeRow( io_tb_pendencia.getSelectedRow( ) );
										io_tb_pendencia.repaint( );
										
									}
								};
}
