/*
 * Date field that collects the date for the terminal statement. An on-screen entry is read as
 * dd/MM/yy; a hidden collection reads dd/MM/yyyy. Only the first value set is kept, as a
 * one-element date array on the current transaction. An empty field defaults to a new date before
 * the base check runs. A fixed value comes from the parameters and prefers the reference date.
 */
package dalbetor.client.graphic.transacao.administracao;

import lib.type.VBIDatetime;

import dalbetor.client.graphic.DalbeTorCampoBaseDataGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.exception.DalbeTorProcessamentoException;

public final class DalbeTorCampoAdministracaoDataTransacaoExtrato
	extends DalbeTorCampoBaseDataGenerico
{

	public boolean isCollect()
	{
		return true;
	}

	public DalbeTorCampoAdministracaoDataTransacaoExtrato()
	{
		super(
			69,
			"dd/MM/yy",
			"Data do extrato" );
	}

	protected void DadoSet( VBIDatetime ad_dado )
	{
		// Only the first call takes effect. Once the array exists, later values are ignored.
		if ( io_transaction_manager.TransactionGet().id_transacao_data == null )
		{
			io_transaction_manager.TransactionGet().id_transacao_data =
				new VBIDatetime[] { ad_dado };
		}
	}

	public void PreConsistenciaFazer()
		throws DalbeTorProcessamentoException
	{
		boolean lb_coletar = this.isCollect();	
		if ( DalbeTorClient.VISIBLE )
		{
			this.setVisible( lb_coletar );
		} else {
			this.setVisible( false );
		}
		if ( lb_coletar )
		{
			// A hidden field with no fixed value is filled from the "transacao_data_extrato"
			// source, using a four-digit-year pattern.
			if ( ! this.isVisible() && this.FixedValueGet() == null )
			{
				this.DadoColetar(
					"transacao_data_extrato", 
					"dd/MM/yyyy" );
			}
			super.PreConsistenciaFazer();
		}
	}

	public void DadoConsistir()
		throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
	{
		// An empty field gets a newly built VBIDatetime, so the base check always sees a date.
		if ( this.getDate() == null )
		{
			this.setDate( new VBIDatetime() );
		}
		super.DadoConsistir();
	}

	protected VBIDatetime FixedValueGet() {
		// The reference date wins when present. Otherwise the first stored date is used, and the
		// result is null when both are absent.
		return ParametersGet().id_transacao_referencia == null
			&& ParametersGet().id_transacao_data != null
				? ParametersGet().id_transacao_data[ 0 ]
				: ParametersGet().id_transacao_referencia;
	}
}
