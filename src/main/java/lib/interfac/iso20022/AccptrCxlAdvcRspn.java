package lib.interfac.iso20022;

import java.io.Serializable;

/**
 * Mensagem ISO 20022 AcceptorCancellationAdviceResponse (caaa.008). O nome da classe é a tag XML da mensagem.
 */
public class AccptrCxlAdvcRspn implements Serializable
{
	/**
	 * No fields, so a serialized instance holds only the class descriptor.
	 */
	private static final long serialVersionUID = 1L;
}
