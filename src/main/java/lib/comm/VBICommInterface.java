package lib.comm;

/**
 * Aviso de eventos de uma comunicação (VeSComm) a quem a usa.
 */
public interface VBICommInterface
{
	/** Chamado a cada conexão estabelecida (depois do roteiro de conexão). */
	void AfterConnect();
}
