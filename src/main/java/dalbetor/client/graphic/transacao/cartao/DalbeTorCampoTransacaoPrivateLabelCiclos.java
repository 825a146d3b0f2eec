/*
 * Two-digit numeric field for the private-label cycles to skip. Before consistency checks it takes
 * visibility from the collect flag and the client-wide VISIBLE switch and loads its minimum and
 * maximum from the datastore. When the field is collected but hidden, it collects a null value and
 * passes focus on. Validation raises a focus-hold signal on empty text and rewrites codes 30101
 * and 30102 into one message.
 */
package dalbetor.client.graphic.transacao.cartao;

import lib.type.VeSInteger;

import dalbetor.client.graphic.DalbeTorCampoBaseNumericoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.exception.DalbeTorProcessamentoException;

public final class DalbeTorCampoTransacaoPrivateLabelCiclos
		extends DalbeTorCampoBaseNumericoGenerico
{
	/**
	 * Also used by the plan field as the mask for parsing its text.
	 */
	public static final String MASK_DEFAULT = "##";

	public DalbeTorCampoTransacaoPrivateLabelCiclos()
	{
		super(20, 2, "Ciclos a Pular");
	}

	@Override
	protected void DadoSet(VeSInteger id_value)
	{
		// A new VeSInteger is built from intValue, so the stored value is a separate object; null
		// stays null.
		io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_ciclo = id_value != null ? new VeSInteger(
				id_value.intValue())
				: null;
	}

	@Override
	public void DadoConsistir() throws DalbeTorProcessamentoException,
			DalbeTorNoFocusChangeSign
	{
		try
		{
			// Empty text throws DalbeTorNoFocusChangeSign before base validation; the text is not
			// trimmed, so spaces alone do not count as empty.
			if (getText().isEmpty())
			{
				throw new DalbeTorNoFocusChangeSign();
			}
			super.DadoConsistir();
		}

		catch (DalbeTorProcessamentoException ex)
		{
			switch (ex.in_code)
			{
			// Codes 30101 and 30102 both become the same cycles message, with the original
			// exception attached; any other code passes through unchanged.
			case 30101:
				throw new DalbeTorProcessamentoException("N\u00famero de ciclos digitado inv\u00e1lido\n", ex);
			case 30102:
				throw new DalbeTorProcessamentoException("N\u00famero de ciclos digitado inv\u00e1lido\n", ex);
			default:
				throw ex;
			}

		}

	}

	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		boolean lb_coletar;

		lb_coletar = isCollect();
		// With the client-wide VISIBLE switch off, the field is hidden even when collected.
		if (DalbeTorClient.VISIBLE)
		{
			setVisible(lb_coletar);
		} else
		{
			setVisible(false);
		}
		if (lb_coletar)
		{

			// Limits are loaded only when the field is collected, and before the hidden-field path
			// and the base pre-check.
			ValorMinimoSet(this.io_transaction_manager.io_datastore.PrivateLabelCiclosMinimoGet());

			ValorMaximoSet(this.io_transaction_manager.io_datastore.PrivateLabelCiclosMaximoGet());

			if (!isVisible())
			{
				// A collected but hidden field cannot be typed into, so it gets a null value and
				// hands focus to the next component.
				DadoColetar(null, null);
				transferFocus();
			}
			super.PreConsistenciaFazer();
		}
	}

	@Override
	protected VeSInteger FixedValueGet()
	{
		// Both branches yield the stored cycles value or null, whichever is present.
		return ParametersGet().TransacaoCartaoGet().in_ciclo != null ? ParametersGet().TransacaoCartaoGet().in_ciclo
				: null;
	}

	@Override
	public void DadoGravar() throws DalbeTorProcessamentoException
	{
		super.DadoGravar();
	}

	@Override
	public boolean isCollect()
	{
		return io_transaction_manager.io_datastore.PrivateLabelCiclosColetaVerificar();
	}

}
