/*
 * Holds one private data field, which has no accessors.
 */
package dalbetor.client.graphic.transacao.cartao.taxa;

public class VSPagueClientTokenCreateRequest {
	
	private data data;
}
