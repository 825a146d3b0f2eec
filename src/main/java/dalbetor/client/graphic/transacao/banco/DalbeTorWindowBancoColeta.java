package dalbetor.client.graphic.transacao.banco;

/**
 * Declares no members, so it holds no state and has no behavior.
 */
public class DalbeTorWindowBancoColeta
{
}
//END FILE
