/*
 * Checks the transaction and configuration structures by round trips, and the search that the
 * transaction windows run over a configuration. A transaction goes to keyword text and back. The
 * configuration goes to XML, is rebuilt from it, and also passes through a .conf file. In each
 * case the main check is that re-serializing gives back the exact same text. The XML test and the
 * search test share the two-network fixture built by ConfiguracaoCriar and Rede.
 */
package dalbetor.structure;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorServerException;
import lib.type.VeSDecimal;
import lib.type.VeSInteger;

/** A transação no texto do servidor, a configuração em XML e no .conf, e a pesquisa que as janelas fazem nela. */
class DalbeTorStructureTest {

	@Test
	void transacaoIdaEVoltaEmTexto() {
		DalbeTorTransacao lo_enviada = new DalbeTorTransacao(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_VENDER, new VeSInteger(42));
		lo_enviada.in_valor = new VeSDecimal("150.75");
		lo_enviada.is_rede_cnpj = new String[] { "01.027.058/0001-91" };
		lo_enviada.ib_tem_resposta = true;
		// The quotes and CRLF in the receipt exercise the escaping of the keyword text. The later
		// assert shows they come back unchanged.
		lo_enviada.is_comprovante_primeira_via = "LINHA \"1\"\r\nLINHA 2";
		lo_enviada.in_transacao_pendente_dalbetor_codigo = new VeSInteger[] { new VeSInteger(7) };
		lo_enviada.io_problem = new DalbeTorServerException("Terminal desativado", 20019);
		lo_enviada.ih_generic_cmd_data = new byte[] { 0x0A, (byte) 0xFF };
		DalbeTorTransacao.TransacaoCartao lo_cartao = lo_enviada.TransacaoCartaoInstanciar();
		lo_cartao.is_cartao_numero = "9F3A00";
		lo_cartao.ih_cartao_trilha2 = new byte[] { 1, 2, 3 };
		lo_cartao.ib_senha_digitada = true;
		lo_cartao.ib_status_off_line = Boolean.FALSE;
		lo_cartao.FallbackSet();
		// Each TransacaoContaAdd call appends a new account entry. The first entry gets only a
		// value and the second only a barcode, so the receiving side must keep the second entry's
		// unset value null.
		lo_enviada.TransacaoContaAdd().in_valor = new VeSDecimal("10.00");
		lo_enviada.TransacaoContaAdd().is_codigo_barra = "8364000000";

		String ls_texto = new DalbeTorTransacaoKeyword(lo_enviada).toString();
		DalbeTorTransacao lo_recebida = new DalbeTorTransacaoKeyword(ls_texto).toTransaction();
		// Comparing the whole re-serialized text catches any field lost or altered in parsing, not
		// only the fields checked one by one below.
		assertEquals(ls_texto, new DalbeTorTransacaoKeyword(lo_recebida).toString());

		assertEquals(0, lo_recebida.in_sequencial_client.compareTo(new VeSInteger(42)));
		assertEquals(0, lo_recebida.in_valor.compareTo(new VeSDecimal("150.75")));
		assertEquals(lo_enviada.is_comprovante_primeira_via, lo_recebida.is_comprovante_primeira_via);
		assertTrue(lo_recebida.ib_tem_resposta);
		assertEquals(7, lo_recebida.in_transacao_pendente_dalbetor_codigo[0].intValue());
		// The cast succeeds, so the text carries enough to rebuild a DalbeTorServerException with
		// its numeric code, not just a message.
		assertEquals(20019, ((DalbeTorServerException) lo_recebida.io_problem).in_code);
		assertArrayEquals(lo_enviada.ih_generic_cmd_data, lo_recebida.ih_generic_cmd_data);
		DalbeTorTransacao.TransacaoCartao lo_cartao_recebido = lo_recebida.TransacaoCartaoGet();
		assertEquals("9F3A00", lo_cartao_recebido.is_cartao_numero);
		assertArrayEquals(new byte[] { 1, 2, 3 }, lo_cartao_recebido.ih_cartao_trilha2);
		assertTrue(lo_cartao_recebido.ib_senha_digitada);
		assertEquals(Boolean.FALSE, lo_cartao_recebido.ib_status_off_line);
		assertTrue(lo_cartao_recebido.HasFallback());
		assertEquals(2, lo_recebida.TransacaoContaQuantidadeGet());
		// Index 1 is the second account added, so TransacaoContaGet counts from zero.
		assertEquals("8364000000", lo_recebida.TransacaoContaGet(1).is_codigo_barra);
		assertNull(lo_recebida.TransacaoContaGet(1).in_valor);
	}

	@Test
	void configuracaoIdaEVoltaEmXmlENoArquivo() throws Exception {
		DalbeTorConfiguracaoData lo_cfg = ConfiguracaoCriar();
		lo_cfg.is_parametro_versao = "20260115";
		lo_cfg.io_cfg_terminal = new DalbeTorConfiguracaoTerminal();
		lo_cfg.io_cfg_terminal.is_terminal = "T001";
		// The communication block is the XML of a default DalbeTorParametroComunicacao, and the
		// later compare checks that it is kept verbatim.
		lo_cfg.io_cfg_terminal.XmlComunicacaoSet(new DalbeTorParametroComunicacao().XmlGet());
		lo_cfg.io_hs_terminais.add("PPC930");
		lo_cfg.getParameterTable().put("pinpad.abortar-transacao-apos-erro", "S");

		String lx_xml = lo_cfg.XmlGet();
		DalbeTorConfiguracaoData lo_lida = new DalbeTorConfiguracaoData(lx_xml);
		assertEquals(lx_xml, lo_lida.XmlGet());
		assertEquals("T001", lo_lida.io_cfg_terminal.is_terminal);
		assertEquals(lo_cfg.io_cfg_terminal.XmlComunicacaoGet(), lo_lida.io_cfg_terminal.XmlComunicacaoGet());
		// Index 1 is the second line of ConfiguracaoCriar, and its network name is the value the
		// fixture took from TRANSACAO_REDE_REDECARD.
		assertEquals("Redecard", lo_lida.io_cfg_parametro[1].io_valor_loja_rede.is_rede);
		assertEquals(0, lo_lida.io_cfg_parametro[1].io_valor_loja_parametro[0].io_a_vista_valor_max.compareTo(new VeSDecimal("5000.00")));
		assertTrue(lo_lida.io_cfg_parametro[0].io_valor_loja_bits[0].io_fluxos[0].valor.ib_collect);
		assertEquals("S", lo_lida.getParameterTable().get("pinpad.abortar-transacao-apos-erro"));
		assertTrue(lo_lida.io_hs_terminais.contains("PPC930"));

		// o .conf que o client grava na ativação
		File lo_conf = new File(Files.createTempDirectory("conf").toFile(), "VSPagueClient_000123_0001_T001.conf");
		DalbeTorClientUtil.ConfigurationToFile(lo_conf.getPath(), lo_cfg, true);
		// The file is written and then read with the same flag, and it must yield the XML the
		// object had before writing.
		assertEquals(lx_xml, DalbeTorClientUtil.FileToConfiguration(lo_conf, true).XmlGet());
	}

	@Test
	void pesquisaEstreitaRedeEProdutoERecusaValor() throws Exception {
		// Reset binds the search to the transaction. TransacaoTipoFiltrar then keeps only lines
		// for its sale type, so each later call narrows an already filtered set.
		DalbeTorConfiguracaoClient lo_pesquisa = new DalbeTorConfiguracaoClient(ConfiguracaoCriar());
		DalbeTorTransacao lo_transacao = new DalbeTorTransacao(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_VENDER, new VeSInteger(1));
		lo_pesquisa.Reset(lo_transacao);
		lo_pesquisa.TransacaoTipoFiltrar(lo_transacao.is_tipo);
		// Credit exists on both networks, so each credit entry carries its network name. Debit
		// exists only on Cielo and is listed bare.
		assertEquals(Arrays.asList("Crédito-Cielo", "Crédito-Redecard", "Débito"), Arrays.asList(lo_pesquisa.ProdutoDisponivelGet(null)));

		// lista de produtos: "Crédito-Redecard" escolhe a rede e depois o produto
		ArrayList<Integer> lo_redes = new ArrayList<Integer>();
		lo_redes.add(1);
		// The list holds row indexes into io_cfg_parametro, and 1 selects Redecard, the second
		// line of the fixture.
		lo_pesquisa.RedeIndexSet(lo_redes);
		lo_pesquisa.ProdutoFiltrar(DalbeTorClientUtil.TRANSACAO_PRODUTO_TIPO_CREDITO);
		assertEquals("Redecard", lo_pesquisa.RedeNomeCapturar());
		assertArrayEquals(new int[][] { { 1, 0 } }, lo_pesquisa.ParametrosIndexGet());

		// campo valor: coletado, limites da linha que restou, e valor acima dela recusado
		assertTrue(lo_pesquisa.TransacaoValorColetaVerificar());
		// The limits now come from the single remaining row, Redecard credit: 1.00 to 5000.00.
		// Cielo's 0.01 to 20000.00 no longer applies.
		assertEquals(0, lo_pesquisa.TransacaoValorMinimoGet().compareTo(new VeSDecimal("1.00")));
		assertEquals(0, lo_pesquisa.TransacaoValorMaximoGet().compareTo(new VeSDecimal("5000.00")));
		assertThrows(DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException.class,
				() -> lo_pesquisa.TransacaoValorFiltrar(new VeSDecimal("6000.00")));
		// 4000.00 lies within 1.00 to 5000.00 and is accepted. The debit filter after it fails
		// because the narrowed set holds only Redecard, which has no debit row.
		lo_pesquisa.TransacaoValorFiltrar(new VeSDecimal("4000.00"));
		assertThrows(DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException.class,
				() -> lo_pesquisa.ProdutoFiltrar(DalbeTorClientUtil.TRANSACAO_PRODUTO_TIPO_DEBITO));
	}

	/** Cielo com Crédito (até 20.000,00) e Débito (até 3.000,00); Redecard só com Crédito (1,00 a 5.000,00). */
	private static DalbeTorConfiguracaoData ConfiguracaoCriar() {
		DalbeTorConfiguracaoData lo_cfg = new DalbeTorConfiguracaoData();
		// Array order matters: the tests rely on Cielo at index 0 and Redecard at index 1.
		lo_cfg.io_cfg_parametro = new DalbeTorConfiguracaoParametro[] {
				Rede(DalbeTorClientUtil.TRANSACAO_REDE_CIELO, new String[] { DalbeTorClientUtil.TRANSACAO_PRODUTO_TIPO_CREDITO, DalbeTorClientUtil.TRANSACAO_PRODUTO_TIPO_DEBITO }, new String[][] { { "0.01", "20000.00" }, { "0.01", "3000.00" } }),
				Rede(DalbeTorClientUtil.TRANSACAO_REDE_REDECARD, new String[] { DalbeTorClientUtil.TRANSACAO_PRODUTO_TIPO_CREDITO }, new String[][] { { "1.00", "5000.00" } }) };
		return lo_cfg;
	}

	private static DalbeTorConfiguracaoParametro Rede(String as_rede, String[] as_produtos, String[][] as_limites) {
		// Builds one network line whose bits array and parameter array run parallel to
		// as_products. Entry i of each describes product i, with limits taken from as_limites[i]
		// as {minimum, maximum}. as_limites needs at least as many rows as there are products.
		DalbeTorConfiguracaoParametro lo_linha = new DalbeTorConfiguracaoParametro();
		lo_linha.io_valor_loja_rede = new DalbeTorValorLojaRedeConfiguracao();
		lo_linha.io_valor_loja_rede.is_rede = as_rede;
		lo_linha.io_valor_loja_bits = new DalbeTorValorLojaBitsConfiguracao[as_produtos.length];
		lo_linha.io_valor_loja_parametro = new DalbeTorValorLojaParametroConfiguracao[as_produtos.length];
		for (int ln_1 = 0; ln_1 < as_produtos.length; ln_1++) {
			DalbeTorValorLojaBitsConfiguracao lo_bits = lo_linha.io_valor_loja_bits[ln_1] = new DalbeTorValorLojaBitsConfiguracao();
			lo_bits.is_tipo_transacao = DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_VENDER;
			lo_bits.is_produto = as_produtos[ln_1];
			lo_bits.io_fluxos = new DalbeTorValorLojaBitsConfiguracao.Fluxo[] { new DalbeTorValorLojaBitsConfiguracao.Fluxo() };
			// Each product's single flow marks the value as collected, which the search test reads
			// through TransacaoValorColetaVerificar.
			lo_bits.io_fluxos[0].valor.ib_collect = true;
			DalbeTorValorLojaParametroConfiguracao lo_parametro = lo_linha.io_valor_loja_parametro[ln_1] = new DalbeTorValorLojaParametroConfiguracao();
			lo_parametro.is_rede = as_rede;
			lo_parametro.is_produto = as_produtos[ln_1];
			lo_parametro.io_a_vista_valor_min = new VeSDecimal(as_limites[ln_1][0]);
			lo_parametro.io_a_vista_valor_max = new VeSDecimal(as_limites[ln_1][1]);
		}
		return lo_linha;
	}
}
