package dalbetor.client.emv;

import lib.type.VeSInteger;

/**
 * Definição de uma tag EMV conhecida: nome, tag (hexadecimal), descrição, formato
 * ("n" numérico, "c" numérico compactado, "ans" texto, "b" binário), quantidade de dígitos
 * (formatos n e c) e tamanho em bytes; null = não definido.
 */
public class EmvTag
{
	public final String is_nome;
	public final String is_tag;
	public final String is_descricao;
	public final String is_formato;
	public final VeSInteger in_digitos;
	public final VeSInteger in_tamanho;

	/**
	 * All fields are final, so a definition cannot change after TagAdd. in_digitos and in_tamanho
	 * stay null when no fixed count applies.
	 */
	public EmvTag( String as_nome, String as_tag, String as_descricao, String as_formato, VeSInteger an_digitos, VeSInteger an_tamanho )
	{
		is_nome = as_nome;
		is_tag = as_tag;
		is_descricao = as_descricao;
		is_formato = as_formato;
		in_digitos = an_digitos;
		in_tamanho = an_tamanho;
	}
}
