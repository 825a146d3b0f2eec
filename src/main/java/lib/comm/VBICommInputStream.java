package lib.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

/**
 * Entrada de uma conexão alimentada por quem lê o meio (thread de leitura do socket, mensagens
 * do WebSocket, respostas HTTP...). VeSComm só sabe que chegou dado por available(), que num
 * SSLSocket fica em 0 até alguém ler; por isso o meio é lido à parte e o lido fica aqui.
 * read bloqueia até haver dado ou até o fim do canal; available lança IOException depois do fim,
 * quando não há mais nada a ler (VeSComm trata como conexão quebrada).
 */
final class VBICommInputStream extends InputStream
{
	private byte[] ih_buffer = new byte[ 4096 ];

	/** Início e fim dos bytes ainda não lidos em ih_buffer. */
	private int in_start = 0;
	private int in_end = 0;

	/** Fim do canal (ou stream fechado); io_exception é a causa, quando houve erro. */
	private boolean ib_end = false;
	private IOException io_exception;

	/** Acrescenta bytes recebidos do meio. */
	synchronized void Put( byte[] ah_data, int an_offset, int an_length )
	{
		// After End, new data is dropped; readers see only what arrived before.
		if ( ib_end || an_length <= 0 )
			return;

		// Example: capacity 4096, in_start 4000, in_end 4090. With 100 new bytes, 90 pending + 100
		// fits, so the same array is compacted. With 5000 new bytes, 5090 does not fit, so a new
		// array of max(8192, 5090) = 8192 is used.
		if ( in_end + an_length > ih_buffer.length )
		{
			// Compacta e, se preciso, aumenta o buffer
			int ln_pending = in_end - in_start;
			byte[] lh_buffer = ln_pending + an_length > ih_buffer.length ? new byte[ Math.max( ih_buffer.length * 2, ln_pending + an_length ) ] : ih_buffer;
			System.arraycopy( ih_buffer, in_start, lh_buffer, 0, ln_pending );
			ih_buffer = lh_buffer;
			in_start = 0;
			in_end = ln_pending;
		}
		System.arraycopy( ah_data, an_offset, ih_buffer, in_end, an_length );
		in_end += an_length;
		notifyAll();
	}

	/**
	 * Fim do canal: o que já chegou continua disponível para leitura.
	 * @param ao_exception causa, quando o canal terminou por erro.
	 */
	synchronized void End( IOException ao_exception )
	{
		if ( ! ib_end )
		{
			ib_end = true;
			io_exception = ao_exception;
			notifyAll();
		}
	}

	/** Não há bytes pendentes de leitura. */
	synchronized boolean Empty()
	{
		return in_start == in_end;
	}

	@Override
	public synchronized int available() throws IOException
	{
		// Throws only once the buffer is drained, so bytes received before End are still readable.
		if ( in_start == in_end && ib_end )
			throw io_exception != null ? new IOException( io_exception.getMessage(), io_exception ) : new IOException( "End-of-channel" );
		return in_end - in_start;
	}

	@Override
	public synchronized int read() throws IOException
	{
		if ( ! Wait() )
			return -1;
		return ih_buffer[ in_start++ ] & 0xFF;
	}

	@Override
	public synchronized int read( byte[] ah_buffer, int an_offset, int an_length ) throws IOException
	{
		// A zero-length read returns 0 without blocking, even at end of channel.
		if ( an_length == 0 )
			return 0;
		if ( ! Wait() )
			return -1;
		int ln_length = Math.min( an_length, in_end - in_start );
		System.arraycopy( ih_buffer, in_start, ah_buffer, an_offset, ln_length );
		in_start += ln_length;
		return ln_length;
	}

	@Override
	public void close()
	{
		End( null );
	}

	/** Espera haver dado; false no fim do canal sem dado pendente. */
	private boolean Wait() throws IOException
	{
		while ( in_start == in_end && ! ib_end )
			try
			{
				wait();
			}
			catch ( InterruptedException ex )
			{
				// Restores the interrupt flag before reporting the interruption as an I/O error.
				Thread.currentThread().interrupt();
				throw new InterruptedIOException( "Interrupted while receiving" );
			}
		// Pending data comes before the end cause. The error is thrown only when nothing is left;
		// a clean end returns false, so the read returns -1.
		if ( in_start == in_end && io_exception != null )
			throw new IOException( io_exception.getMessage(), io_exception );
		return in_start != in_end;
	}
}
