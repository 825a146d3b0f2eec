/*
 * Holds one detail record of a batch transaction processing file as public fields that other code
 * fills and reads, and implements Serializable so a record can be written and read back as a
 * whole.
 */
package dalbetor.structure;

import java.io.Serializable;

import lib.type.VBIDatetime;
import lib.type.VeSDecimal;
import lib.type.VeSInteger;

/**
 * Registro de detalhe do arquivo de processamento de transações em lote.
 */
public class DalbeTorTransacaoLote implements Serializable
{
	/**
	 * A fixed value keeps earlier serialized records readable after compatible field changes;
	 * changing it makes those records fail to deserialize.
	 */
	private static final long serialVersionUID = -1468290736152934471L;

	public String		is_tipo_registro;
	public String		is_estado_operacao;
	public String		is_codigo_retorno;
	public String		is_codigo_empresa;
	public String		is_cartao_numero;
	public String		is_cvv2;
	public String		is_reservado;
	public VBIDatetime	id_data_validade;
	public VeSDecimal	in_valor_compra;
	public VeSDecimal	in_taxa_servico;
	public VeSInteger	in_numero_parcelas;
	public String		is_codigo_autorizacao;
	public String		is_data_hora;
	public String		is_nsu_host;
	public String		is_codigo_estab;
	public String		is_autorizacao;
	public String		is_codigo_vbi;
	public String		is_nome_rede;
	public String		is_ocorrencia;

	/**
	 * Every field starts as null, so readers must handle absent values.
	 */
	public DalbeTorTransacaoLote()
	{
	}
}
