package dalbetor.client.graphic.transacao.cartao.taxa;

/**
 * Resposta do serviço de autenticação do Nataxa: {"data": "<token>"}.
 */
public class VSPagueClientTokenCreateResponse {

	/**
	 * Token from the reply; stays null when "data" is absent.
	 */
	private String data;

	public String getData() {
		return data;
	}
}
