/*
 * Processing window for a cheque transaction. Its constructors chain down to one that hands the
 * base window the title, fixed layout numbers, the transaction manager, the parameters and the
 * component list. The three-argument form supplies the default list of cheque fields, ending with
 * the process button. Inicializar makes sure the cheque records exist and only then lets the base
 * class set up the components.
 */
package dalbetor.client.graphic.transacao.cheque;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorTransacaoComponenteManipular;
import dalbetor.client.graphic.transacao.DalbeTorListaTransacaoProduto;
import dalbetor.client.graphic.transacao.DalbeTorWindowTransacaoProcessar;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.structure.DalbeTorTransacao;

public final class DalbeTorWindowTransacaoChequeProcessar 
								extends DalbeTorWindowTransacaoProcessar 
{
	//-----------------------------------------------------------
	public DalbeTorWindowTransacaoChequeProcessar(
						String as_title, 
						DalbeTorClientTransactionManager ao_transaction_manager) 
	{
		// Passes a null transaction, and that argument becomes the parameters object given to the
		// base window.
		this(as_title, ao_transaction_manager, null);
	} /*DalbeTorWindowTransacaoChequeProcessar */
	//-------------------------------------------------------------
	public DalbeTorWindowTransacaoChequeProcessar(
								String as_title, 
								DalbeTorTransacaoComponenteManipular[] ao_component,
								DalbeTorClientTransactionManager ao_transaction_manager,
								DalbeTorTransacao ao_parameters) 
	{
		super(	as_title, 600, 50, 180, 
				10, ao_transaction_manager, 
				ao_parameters, ao_component);	
	} /*DalbeTorWindowTransacaoChequeProcessar */
	//-------------------------------------------------------------
	public DalbeTorWindowTransacaoChequeProcessar(
					String as_title, 
					DalbeTorClientTransactionManager ao_transaction_manager, 
					DalbeTorTransacao ao_transaction) 
	{
		// Components are handed to the base window in this order, with the process button after
		// every cheque field.
		this(as_title, 
				new DalbeTorTransacaoComponenteManipular[]
				{
					new DalbeTorListaTransacaoProduto(),
					new DalbeTorCampoChequeCMC7(),
					new DalbeTorCampoChequeBanco(),
					new DalbeTorCampoChequeAgencia(),
					new DalbeTorCampoChequeConta(),
					new V$PagueCampoChequeQuantidade(),
					new DalbeTorCampoChequeVencimento(),
					new DalbeTorCampoChequeValor(),
					new DalbeTorCampoChequeInicial(),
					new DalbeTorCampoChequeDigitoVerificadorInicial(),
					new DalbeTorCampoChequeFinal(),
					new DalbeTorCampoChequeDigitoVerificadorFinal(),
					new DalbeTorCampoChequeCNPJ(),
					new DalbeTorCampoChequeDDD(),
					new DalbeTorCampoChequeTelefone(),
					new DalbeTorCampoChequeCEP(),
					new DalbeTorCampoChequeCMC7Final(),							
					new DalbeTorBotaoChequeProcessar()
				}, 
				ao_transaction_manager, ao_transaction);	
	} /*DalbeTorWindowTransacaoChequeProcessar */
	//--------------------------------------------------------------
	protected void Inicializar(
						DalbeTorTransacaoComponenteManipular[] ao_lista_componentes) 
									throws IllegalStateException 
	{
		//-
		DalbeTorTransacao lo_transaction = io_transaction_manager.TransactionGet();
		
		//-
		if (lo_transaction.TransacaoChequeGet() == null)
		{
			// Created before super.Inicializar because components such as the due-date field write
			// to and read from these cheque records and would fail on a missing one.
			lo_transaction.TransacaoChequeInstanciar();	
		} /*if*/
		
		//-
		if (io_parameters.TransacaoChequeGet() == null)
		{
			io_parameters.TransacaoChequeInstanciar();
		} /*if*/
		
		//-
		if (! DalbeTorClient.VISIBLE)
		{
			// Only in the hidden client does the manager keep a reference to this window.
			io_transaction_manager.io_wn_processar = this;
		} /*if*/
		
		super.Inicializar(ao_lista_componentes);
	} /*Inicializar */

} /*DalbeTorWindowTransacaoChequeProcessar */
