package dalbetor.structure;

import java.io.Serializable;

import lib.type.VeSInteger;

/**
 * Pergunta de confirmação positiva / informação adicional feita ao operador ou ao portador
 * (na tela, na aplicação comercial ou no PIN-pad), com a resposta coletada.
 */
public class DalbeTorConfirmacaoPositiva implements Serializable
{
	/**
	 * Changing this value makes instances serialized with the current one unreadable by Java
	 * deserialization.
	 */
	private static final long serialVersionUID = 7036829151474380266L;

	/**
	 * Código da informação.
	 */
	public VeSInteger	in_codigo;
	/**
	 * Grupos (produtos) a que a informação pertence.
	 */
	public VeSInteger[]	in_grupo;
	/**
	 * Tabela indicada da informação (protocolo da rede).
	 */
	public VeSInteger	in_tabela_indicada;
	/**
	 * Texto da pergunta.
	 */
	public String		is_pergunta;
	/**
	 * Opções da resposta, separadas por ";".
	 */
	public String		is_pergunta_lista;
	/**
	 * Legenda (dica) do campo.
	 */
	public String		is_campo_legenda;
	/**
	 * Tipo de máscara (1 data, 2 valor, 3 CNPJ/CPF, 4 e 6 numérico...).
	 */
	public VeSInteger	in_codigo_mascara;
	/**
	 * Máscara de edição; quando informada, substitui a do tipo de máscara.
	 */
	public String		is_tipo_mascara;
	/**
	 * Boxed, like ib_campo_obrigatorio, so each may be null, unlike the primitive
	 * ib_mensagem_confirmar and ib_pinpad_coletar, which start false.
	 */
	public VeSInteger	in_tamanho_minimo;
	public VeSInteger	in_tamanho_maximo;
	public Boolean		ib_campo_obrigatorio;
	/**
	 * Pedir a confirmação (redigitação) da resposta.
	 */
	public boolean		ib_mensagem_confirmar;
	/**
	 * Consistir a resposta (ex.: dígitos do CNPJ/CPF).
	 */
	public Boolean		ib_mensagem_consistir;
	/**
	 * A opção escolhida na lista define uma nova pergunta, cuja resposta é digitada.
	 */
	public Boolean		ib_mensagem_lista_resposta;
	/**
	 * Aceitar caracteres especiais na resposta.
	 */
	public Boolean		ib_char_special;
	/**
	 * Coletar a resposta no PIN-pad.
	 */
	public boolean		ib_pinpad_coletar;
	/**
	 * Resposta coletada (criptografada quando coletada no PIN-pad).
	 */
	public byte[]		ih_resposta;

	/**
	 * Every field starts null, except the two primitive booleans, which start false.
	 */
	public DalbeTorConfirmacaoPositiva()
	{
	}
}
