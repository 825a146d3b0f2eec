package lib.device;

/**
 * Retorno de progresso de um dispositivo para a interface do cliente
 * (janela de progresso, automacao, ...).
 */
public interface DeviceProgressCallback
{
	/**
	 * Exibe/oculta o progresso.
	 *
	 * @param an_visible Visivel ou nao.
	 */
	void onVisible(boolean an_visible);

	/**
	 * Mensagem de progresso da operacao com o dispositivo.
	 *
	 * @param as_message Mensagem.
	 */
	void onProgressMessage(String as_message);
}
