package lib.comm.structure;

import java.io.Serializable;

import lib.xml.VBIXml;
import lib.xml.VBIXmlException;

/**
 * Roteiro executado por VeSComm logo após cada conexão (por exemplo comandos AT de um modem):
 * cada passo espera, recebe até achar uma resposta de sucesso ou de erro, e envia o próximo dado.
 */
public class VeSCommConnectScript implements Serializable
{
	private static final long serialVersionUID = -5408213665473829316L;

	/** O roteiro só é executado quando habilitado. */
	public Boolean ib_connect_script_enabled;

	public Script[] io_script;

	/**
	 * Um passo do roteiro.
	 */
	public static class Script implements Serializable
	{
		/**
		 * Every field type here must stay Serializable, since steps are serialised together with
		 * the script.
		 */
		private static final long serialVersionUID = 3360184470290125457L;

		/** Espera pela resposta (ou pausa, quando não há resposta esperada). */
		public Wait io_continue_wait;

		/** Respostas que concluem o passo com sucesso. */
		public byte[][] ih_continue_ok;

		/** Respostas que encerram o roteiro com erro. */
		public byte[][] ih_continue_error;

		/** Dado enviado ao concluir o passo. */
		public byte[] ih_continue_to_send;

		/** Mensagens de progresso no log: no início, no sucesso e no erro do passo. */
		public String is_continue_progress;
		public String is_continue_progress_ok;
		public String is_continue_progress_error;
	}

	/**
	 * Tempo de espera de um passo.
	 */
	public static class Wait implements Serializable
	{
		private static final long serialVersionUID = -1945006275263722081L;

		/**
		 * A primitive, so it is 0 unless set.
		 */
		public int in_milliseconds;
	}

	/**
	 * Leaves the script with a null enabled flag and no steps.
	 */
	public VeSCommConnectScript()
	{
	}

	public VeSCommConnectScript( String ax_script ) throws VBIXmlException
	{
		this();
		VBIXml.XmlSet( this, ax_script );
	}
}
