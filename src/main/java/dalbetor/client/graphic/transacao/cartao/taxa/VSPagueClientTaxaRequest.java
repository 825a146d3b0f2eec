/*
 * Holds one data object, with a getter and a setter.
 */
package dalbetor.client.graphic.transacao.cartao.taxa;

public class VSPagueClientTaxaRequest {
	
	private data data;


	public data getData() {
		return data;
	}

	public void setData(data data) {
		this.data = data;
	}
}
