package dalbetor.client.graphic.transacao;

import lib.type.VeSException;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.transacao.cartao.DalbeTorBotaoJanelaAuxiliarAbrir;
import dalbetor.common.type.VSPagueTicketCar;
import dalbetor.exception.DalbeTorProcessamentoException;

/**
 * Botão que abre a janela de coleta dos dados do cartão de frota Ticket Car (DalbeTorWindowTicketColect).
 * Fica visível somente quando o cartão lido é um Ticket Car (a transação traz os seus dados); a coleta
 * não é obrigatória.
 */
@SuppressWarnings( "serial" )
public final class DalbeTorBotaoJanelaTicketAbrir extends DalbeTorBotaoJanelaAuxiliarAbrir
{
	public static final String NAME_DEFAULT = "Ticket Car";

	public DalbeTorBotaoJanelaTicketAbrir()
	{
		super( NAME_DEFAULT );
	}

	@Override
	public boolean isCollect()
	{
		return false;
	}

	@Override
	protected final boolean HaDadosParaColetar()
	{
		// Shown only when the client runs with a visible interface and the transaction carries
		// Ticket Car data.
		return DalbeTorClient.VISIBLE && TicketCarGet() != null;
	}

	@Override
	protected final boolean FoiColetadoVerificar()
	{
		final VSPagueTicketCar lo_ticket_car = TicketCarGet();
		// Counts as collected when there is no Ticket Car to collect for, or once the
		// odometer/hour-meter value has been filled in.
		return lo_ticket_car == null || lo_ticket_car.in_valor_hodometro_horimetro != null;
	}

	@Override
	protected final boolean ColetaObrigatoriaVerificar() throws DalbeTorProcessamentoException
	{
		return false;
	}

	@Override
	protected final void DadosColetar()
	{
		try
		{
			new DalbeTorWindowTicketColect();
		}
		catch ( final Exception ex )
		{
			// A failure opening the window is shown to the user as a client window error instead
			// of being thrown, so the transaction flow goes on.
			io_transaction_manager.io_client.new V$PagueClientWindowException( null, VeSException.MessageGet( ex ), DalbeTorClient.VISIBLE, ex );
		}
	}

	/** Os dados do Ticket Car da transação, ou null quando o cartão não é um Ticket Car. */
	private final VSPagueTicketCar TicketCarGet()
	{
		final VSPagueTicketCar[] lo_ticket_car = io_transaction_manager.TransactionGet() != null ? io_transaction_manager.TransactionGet().io_transacao_ticket_car : null;
		// Only the first Ticket Car entry is used; a null or empty array counts as no Ticket Car.
		return lo_ticket_car != null && lo_ticket_car.length > 0 ? lo_ticket_car[ 0 ] : null;
	}
}
