package dalbetor.structure;

import lib.type.VeSDecimal;
import lib.type.VeSInteger;

/**
 * Item vendido numa transação com produtos (DalbeTorTransacao.io_produto_servico): o grupo de
 * produto/serviço da configuração da rede (os campos herdados: código, descrição, ramo de
 * atividade e coleta de múltiplos grupos/produtos), o produto (subproduto) escolhido, o que deve
 * ser coletado para ele e os valores coletados.
 * <p>
 * GrupoItemGet() e ProdutoItemGet() dão o texto "código-descrição" com que o grupo e o produto
 * aparecem nas listas (o mesmo de ProdutoServico.toString() e SubProduto.toString()).
 * </p>
 */
public class DalbeTorProdutoVendaItem extends DalbeTorValorLojaRedeConfiguracao.Produto.ProdutoServico
{
	private static final long serialVersionUID = -6071488365309926151L;

	/**
	 * Código do produto (subproduto) escolhido.
	 */
	public VeSInteger	in_produto_codigo;
	/**
	 * Descrição do produto (subproduto) escolhido.
	 */
	public String		is_produto_descricao;
	/**
	 * Unidade de medida do produto (litro, unidade...).
	 */
	public String		is_medida_unidade;
	/**
	 * Tabela indicada dos produtos (protocolo da rede).
	 */
	public VeSInteger	in_tabela_indicada;

	// O que coletar para o produto
	public Boolean		ib_quantidade_coletar;
	public Boolean		ib_valor_unitario_coletar;
	public Boolean		ib_valor_total_coletar;
	public Boolean		ib_valor_imposto_coletar;

	// Valores coletados
	public VeSDecimal	in_quantidade;
	public VeSDecimal	in_valor_unitario;
	public VeSDecimal	in_valor_total;
	public VeSDecimal	in_valor_imposto;

	/**
	 * The no-argument form leaves every field null, including the inherited group fields.
	 */
	public DalbeTorProdutoVendaItem()
	{
	}

	/**
	 * Novo item do grupo informado.
	 */
	public DalbeTorProdutoVendaItem(final VeSInteger an_grupo_codigo)
	{
		// Only the group code is set. Description, product and values stay null, so GrupoItemGet
		// and ProdutoItemGet return null until they are filled.
		in_codigo_grupo = an_grupo_codigo;
	}

	/**
	 * Parameter order differs from field order: the unit-value flag comes before the quantity
	 * flag. The unit of measure and the tax value are not set here.
	 */
	public DalbeTorProdutoVendaItem(final VeSInteger an_grupo_codigo, final Boolean ab_grupo_multicoleta, final Boolean ab_produto_multicoleta, final String as_grupo_descricao, final VeSInteger an_produto_codigo, final String as_produto_descricao,
		final VeSDecimal an_quantidade, final VeSDecimal an_valor_unitario, final VeSDecimal an_valor_total, final Boolean ab_valor_unitario_coletar, final Boolean ab_quantidade_coletar, final Boolean ab_valor_total_coletar,
		final Boolean ab_valor_imposto_coletar, final VeSInteger an_tabela_indicada)
	{
		in_codigo_grupo = an_grupo_codigo;
		ib_mutiplos_grupos_coletar = ab_grupo_multicoleta;
		ib_mutiplos_produtos_coletar = ab_produto_multicoleta;
		is_descricao_grupo = as_grupo_descricao;
		in_produto_codigo = an_produto_codigo;
		is_produto_descricao = as_produto_descricao;
		in_quantidade = an_quantidade;
		in_valor_unitario = an_valor_unitario;
		in_valor_total = an_valor_total;
		ib_valor_unitario_coletar = ab_valor_unitario_coletar;
		ib_quantidade_coletar = ab_quantidade_coletar;
		ib_valor_total_coletar = ab_valor_total_coletar;
		ib_valor_imposto_coletar = ab_valor_imposto_coletar;
		in_tabela_indicada = an_tabela_indicada;
	}

	// Grupo

	public VeSInteger GrupoCodigoGet()
	{
		// The group accessors work on the inherited fields in_codigo_grupo and is_descricao_grupo.
		return in_codigo_grupo;
	}

	public void GrupoCodigoSet(final VeSInteger an_grupo_codigo)
	{
		in_codigo_grupo = an_grupo_codigo;
	}

	public String GrupoDescricaoGet()
	{
		return is_descricao_grupo;
	}

	public void GrupoDescricaoSet(final String as_grupo_descricao)
	{
		is_descricao_grupo = as_grupo_descricao;
	}

	/**
	 * @return "código-descrição" do grupo; null enquanto o grupo não foi escolhido.
	 */
	public String GrupoItemGet()
	{
		// Both parts are needed, so a code without a description yields null rather than a text
		// ending in "-null". The code is printed through VeSInteger's toString.
		return (in_codigo_grupo == null || is_descricao_grupo == null) ? null : in_codigo_grupo + "-" + is_descricao_grupo;
	}

	/**
	 * @return Permite coletar produtos de outros grupos na mesma transação.
	 */
	public boolean GrupoMulticoletaGet()
	{
		// Null and false both read as false, so a group without the setting never allows
		// multi-collection.
		return ib_mutiplos_grupos_coletar != null && ib_mutiplos_grupos_coletar.booleanValue();
	}

	public void GrupoMulticoletaSet(final Boolean ab_grupo_multicoleta)
	{
		ib_mutiplos_grupos_coletar = ab_grupo_multicoleta;
	}

	/**
	 * @return Permite coletar vários produtos do grupo na mesma transação.
	 */
	public boolean ProdutosMultiplosColetaHabilitar()
	{
		// Same rule as GrupoMulticoletaGet: null reads as false.
		return ib_mutiplos_produtos_coletar != null && ib_mutiplos_produtos_coletar.booleanValue();
	}

	public void ProdutoMulticoletaSet(final Boolean ab_produto_multicoleta)
	{
		ib_mutiplos_produtos_coletar = ab_produto_multicoleta;
	}

	public VeSInteger TabelaIndicadaGet()
	{
		return in_tabela_indicada;
	}

	public void TabelaIndicadaSet(final VeSInteger an_tabela_indicada)
	{
		in_tabela_indicada = an_tabela_indicada;
	}

	// Produto

	public VeSInteger ProdutoCodigoGet()
	{
		return in_produto_codigo;
	}

	public void ProdutoCodigoSet(final VeSInteger an_produto_codigo)
	{
		in_produto_codigo = an_produto_codigo;
	}

	public String ProdutoDescricaoGet()
	{
		return is_produto_descricao;
	}

	public void ProdutoDescricaoSet(final String as_produto_descricao)
	{
		is_produto_descricao = as_produto_descricao;
	}

	/**
	 * @return "código-descrição" do produto; null enquanto o produto não foi escolhido.
	 */
	public String ProdutoItemGet()
	{
		// Same rule as GrupoItemGet: either part null gives null.
		return (in_produto_codigo == null || is_produto_descricao == null) ? null : in_produto_codigo + "-" + is_produto_descricao;
	}

	public String MedidaUnidadeGet()
	{
		return is_medida_unidade;
	}

	public void MedidaUnidadeSet(final String as_medida_unidade)
	{
		is_medida_unidade = as_medida_unidade;
	}

	// Coleta

	public Boolean QuantidadeColetarGet()
	{
		// The collection flags are returned boxed, so callers must handle null, unlike the
		// multi-collection getters.
		return ib_quantidade_coletar;
	}

	public void QuantidadeColetarSet(final Boolean ab_quantidade_coletar)
	{
		ib_quantidade_coletar = ab_quantidade_coletar;
	}

	public Boolean ValorUnitarioColetarGet()
	{
		return ib_valor_unitario_coletar;
	}

	public void ValorUnitarioColetarSet(final Boolean ab_valor_unitario_coletar)
	{
		ib_valor_unitario_coletar = ab_valor_unitario_coletar;
	}

	public Boolean ValorTotalColetarGet()
	{
		return ib_valor_total_coletar;
	}

	public void ValorTotalColetarSet(final Boolean ab_valor_total_coletar)
	{
		ib_valor_total_coletar = ab_valor_total_coletar;
	}

	public Boolean ValorImpostoColetarGet()
	{
		return ib_valor_imposto_coletar;
	}

	public void ValorImpostoColetarSet(final Boolean ab_valor_imposto_coletar)
	{
		ib_valor_imposto_coletar = ab_valor_imposto_coletar;
	}

	// Valores

	public VeSDecimal QuantidadeGet()
	{
		return in_quantidade;
	}

	public void QuantidadeSet(final VeSDecimal an_quantidade)
	{
		in_quantidade = an_quantidade;
	}

	public VeSDecimal ValorUnitarioGet()
	{
		return in_valor_unitario;
	}

	public void ValorUnitarioSet(final VeSDecimal an_valor_unitario)
	{
		in_valor_unitario = an_valor_unitario;
	}

	public VeSDecimal ValorTotalGet()
	{
		return in_valor_total;
	}

	public void ValorTotalSet(final VeSDecimal an_valor_total)
	{
		in_valor_total = an_valor_total;
	}

	public void ValorImpostoSet(final VeSDecimal an_valor_imposto)
	{
		in_valor_imposto = an_valor_imposto;
	}
}
