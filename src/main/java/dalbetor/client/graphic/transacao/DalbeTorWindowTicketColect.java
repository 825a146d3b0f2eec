/*
 * Declares an empty final class with no fields or methods.
 */
package dalbetor.client.graphic.transacao;

public final class DalbeTorWindowTicketColect
{
}
