/*
 * Holds one data object that is exposed through a getter only.
 */
package dalbetor.client.graphic.transacao.cartao.taxa;

public class VSPagueClientTaxaResponse {
	
	private data data;

	public data getData() {
		return data;
	}

}
