/*
 * Sets the JVM's default time zone once, when the class is initialized, and builds the application
 * descriptor that VBIApplication receives. Both constructors end in one super call with two fixed
 * name strings, the caller's name, a title and the current version string. After that call they
 * add a long run of release-note texts, each keyed by a version string, through the inherited
 * io_version field. The one-argument constructor only supplies a default title and delegates, so
 * every instance goes through the same super call and the same notes. The class keeps no state of
 * its own; everything it sets up lives in the inherited object.
 */
package dalbetor.common;

import lib.VBIApplication;

/**
 * Being final, the class cannot be subclassed. It declares no fields or methods, only a static
 * block and two constructors, so every behaviour an instance has comes from VBIApplication, shaped
 * by the arguments passed to super and the notes added after it.
 */
public final class DalbeTorVersao extends VBIApplication {
	
	static {
		// Runs once, when the class is initialized. Java always initializes the superclass first,
		// so any static code in VBIApplication runs before this property is set.
		// java.util.TimeZone reads user.timezone only when it first works out the default zone and
		// then keeps that result. The setting therefore takes effect only if nothing has asked for
		// the default zone before this class loads. setProperty also replaces any -Duser.timezone
		// value given on the command line.
		System.setProperty("user.timezone", "America/Recife");
	}
	
	/**
	 * The caller gives only the name. The title falls back to the fixed text passed on the next
	 * line, which spells out the TEF abbreviation as electronic funds transfer.
	 */
	public DalbeTorVersao(String as_name) {
		// Delegating with this(...) must be the first statement. Because all setup lives in the
		// two-argument constructor, the super call and every note entry run once per instance,
		// whichever constructor is used.
		this(as_name,"(TEF) Transferência Eletrônica de Fundos");
	}
	/**
	 * as_name and as_title go to super as they are, with no check or trimming here. A null or
	 * empty value is handled however VBIApplication handles it.
	 */
	public DalbeTorVersao(String as_name,String as_title) {
		// The arguments are two fixed application name strings, the caller's name, the title and
		// the current version "4.3.2". The last AboutAdd call in this constructor uses that same
		// version string as its key. Java allows nothing before super(...), so io_version can only
		// be read after the superclass constructor returns. That constructor must leave io_version
		// non-null, or the next line throws a NullPointerException.
		super("VSPague","V$Pague",as_name,as_title,"4.3.2");
		// Each AboutAdd call passes a version string first and a note text second. Inside a text,
		// "\n" starts a new line and "- " opens an item. This first text has a header line
		// followed by seven items.
		io_version.AboutAdd("3.1.0","Informações sobre a versão 3.1.0:\n- Certificação PCI/PA-DSS.\n- Oracle 11g.\n- Implementado a rede Elavon.\n- Implementado a rede Credishop.\n- Implementado a rede Sysdata.\n- Implementado o Correspondente Bancário Santander.\n- Implementada funcionalidade para trabalhar com multiconexões.");
		// The note text here matches the one added two calls later under 3.4.53, character for
		// character. Because they are separate literals under separate keys, editing one leaves
		// the other unchanged.
		io_version.AboutAdd("3.1.52","Informações sobre a versão 3.1.52:\n- Implementado para abrir o V$PagueServer em modo pausado, sem processar qualquer transação enquanto não for executado o comando RESUME.\n- Abortando a comunicação com o PIN-Pad somente se não estiver fazendo a coleta do número do cartão.\n- Ignorando as mensagens de exceção que contém apenas espaços vazios e/ou enter.\n- Validando o conteúdo de qualquer lista do V$PagueClient para montar a tag automacao_coleta_opcao.\n- Ajuste para fazer corretamente o download do executável contido na pasta /../VBI/V$Pague/Server.\n- Permitindo abrir o V$PagueServer quando sua versão for inferir ou igual a versão da base de dados (ajuste para o banco multi-versão).");
		// The header line is followed by six items, each beginning on its own line after "\n- ".
		io_version.AboutAdd("3.4.0","Informações sobre a versão 3.4.0:\n- Homologada nova versão da rede Userede (L0503VB).\n- Homologada nova versão da rede Getnet (7.03).\n- Implementado a rede Stone (1.04).\n- Implementado a rede Nutricard (1.0).\n- Implementado a rede Algorix (0101).\n- Implementado os protocolos de comunicação: ISO20022 e https com certificado.");
		// Repeats the 3.1.52 list word for word under a later key. The keys are not added in one
		// numeric sequence: 3.4.0 sits between the two copies.
		io_version.AboutAdd("3.4.53","Informações sobre a versão 3.4.53:\n- Implementado para abrir o V$PagueServer em modo pausado, sem processar qualquer transação enquanto não for executado o comando RESUME.\n- Abortando a comunicação com o PIN-Pad somente se não estiver fazendo a coleta do número do cartão.\n- Ignorando as mensagens de exceção que contém apenas espaços vazios e/ou enter.\n- Validando o conteúdo de qualquer lista do V$PagueClient para montar a tag automacao_coleta_opcao.\n- Ajuste para fazer corretamente o download do executável contido na pasta /../VBI/V$Pague/Server.\n- Permitindo abrir o V$PagueServer quando sua versão for inferir ou igual a versão da base de dados (ajuste para o banco multi-versão).");
		// Six items again. The header repeats the key inside the text, so the key and the header
		// must be kept in step by hand when either changes.
		io_version.AboutAdd("3.5.0","Informações sobre a versão 3.5.0:\n- Implementado a rede Bin (Firstdata).\n- Homologada nova versão da rede Banescard (chip).\n- Homologada nova versão da rede Cielo (Contactless) (4101).\n- Homologada nova versão da rede Simcred.\n- Retirada a interface de usuário com janelas e incluída funcionalidade para conectar no V$PagueServer via linha de comando.\n- Implementado a rede Comunix.");
		io_version.AboutAdd("3.5.4","Informações sobre a versão 3.5.4:\n- .");
		// The \" escapes place literal quote marks around the two command names inside the stored
		// text. Four items follow the header.
		io_version.AboutAdd("4.0.0","Informações sobre a versão 4.0.0:\n- Implementada funcionalidade para trabalhar com multiversões das redes.\n- Implementada conciliação parcial.\n- Iniciado a certificação PA-DSS 3.1.\n- Incluídos novos comandos no V$PagueServer, tais como \"getlog\", \"clientupdate\" por terminal.");
		// The header sentence is followed by a single item line.
		io_version.AboutAdd("4.1.0","Informações sobre a versão 4.1.0:\n- Versao contendo a implementacao das adquirentes Banrisul 0318 e Rede 0603.");
		io_version.AboutAdd("4.1.1","Informações sobre a versão 4.1.1:\n- Ajustes para versao piloto.");
		// Four items, each naming the component it concerns before a colon, so the item prefix
		// reads "- name: change".
		io_version.AboutAdd("4.1.2","Informações sobre a versão 4.1.2:\n- Vero: Ajuste no processo de criptografia dos dados.\n- Cielo: Ajuste no BIT047, dados de estatistica da transacao.\n- Convcard: Limpando somente os dados confidenciais no envio da transacao\n- V$PagueConsole: Retirando a ordenacao das colunas da tela de transacao pendente.");
		io_version.AboutAdd("4.1.3","Informações sobre a versão 4.1.3:\n- Prioridade: Ajuste para obter corretamente a prioridade configurada;\n- V$PagueClient: Implementado tela para coleta dos campo necessários para transações Contactless;\n- Vero: Ajuste para informar o saldo do cliente no comprovante;\n- V$PagueServer: Ajuste para encontrar a transação quando a mesma foi SONDADA;\n- V$PagueServer: Atualizando a liste de AIDs e Administradoras;\n- V$PagueClient: Permitindo transações com cartão Hipercard com AID da MASTERCARD.");
		// From this key onward, most texts open with a day header line in place of the version
		// sentence used above, so the texts do not share one header form.
		io_version.AboutAdd("4.1.4","19/07/2018:\n- Incluidos novos BINs para a Telenet.\n- V$PagueServer: Corrgindo a criptografia da senha para a adquirente Softnex;\n- V$PagueServer: Corrigindo a montagem do floor limit para a adquirente Firstdata;\n- V$PagueServer: Incluindo funcionalidades ao comando status;\n- V$PagueClient: Corrigindo a coleta do campo valor quando venda com Contactless.");
		io_version.AboutAdd("4.1.5","09/08/2018:\n- V$PagueClient: Corrigindo para nao efetuar carga de tabelas sem necessidade;\n- V$PagueClient: Correcao ao obter a configuracao dos produtos disponiveis;\n- V$PagueClient: Zerando o sequencial de coleta quando envio do servico EXECUTAR, conforme API.\n- V$PagueConsole: Correção no campo CNPJ de Cadastro > Rede");
		// This key and the next carry only a one-line beta label, with no item list and no header
		// line.
		io_version.AboutAdd("4.1.6","Versão beta.");
		io_version.AboutAdd("4.1.7","Versão beta.");
		// A chain of string literals joined with + is a constant expression. It is folded into one
		// string when compiled, so splitting it over lines costs nothing at run time. The value is
		// exactly the literals joined with no separator added between them, so any line break must
		// be written inside a literal. The first two segments carry the same eight-item list under
		// two day headers.
		io_version.AboutAdd("4.1.8","26/10/2018:\n- V$PagueServer: Inclusão das funções de tipo de relatório e pendência no terminal;\n- V$PagueClient: Inclusão das Tags da Pay&Go (Gerenciador padrao);\n- V$PagueServer: Inclusão da nova verso Telenet 3300;\n- V$PagueClient: Corrigido o código de mensagem PP_FinshChip;\n- V$PagueClient: Correção na leitura do cartao quando não informar o indice da adquirente;\n- V$PagueClient: Correção na configuração de porta de comunicação com o PIN-Pad;\n- V$PagueServer: Inclusão da nova versão da adquirente Globalpay 0103;\n- Melhorias e correções no código em geral." +
								"23/01/2019:\n- V$PagueServer: Inclusão das funções de tipo de relatório e pendência no terminal;\n- V$PagueClient: Inclusão das Tags da Pay&Go (Gerenciador padrao);\n- V$PagueServer: Inclusão da nova verso Telenet 3300;\n- V$PagueClient: Corrigido o código de mensagem PP_FinshChip;\n- V$PagueClient: Correção na leitura do cartao quando não informar o indice da adquirente;\n- V$PagueClient: Correção na configuração de porta de comunicação com o PIN-Pad;\n- V$PagueServer: Inclusão da nova versão da adquirente Globalpay 0103;\n- Melhorias e correções no código em geral." +
								"\n27/02/2019:\n- Voltando a utilizar o TRAY ICON do V$PagueServer;\n- Incluindo o comando DEBUG no V$PagueServer;\n- Ajustado para atualizar o V$PagueClient através do V$PagueServer." +
								"14/03/2019:\n- Ajustes na Globalpay versão 1.03." +
								"02/04/2019:\n- Permitindo a alteração de fonte na impressão do comprovante quando trabalhando em modo StandAlone;\n" +
								"- Retirando a duplicidade de exceções nas mensagens apresentadas ao usuário;\n" +
								"- Reformulada a comunicação entre Aplicação Comercial e V$PagueClient para tornar a troca de informações mais consistentes e condizentes com a realidade ocorrida;\n" +
								"- Ajustes em todas as estruturas para não ocorrer mais incompatibilidade em V$PagueClient e V$PagueServer;");
		// Every segment after the first begins with "\n", so each day header and each item starts
		// on its own line. In total there are four day headers and twelve items.
		io_version.AboutAdd("4.1.9","09/04/2019:" +
														"\n- Melhorando a comunicação entre V$PagueClient e V$PagueServer;" +
														"\n- Fechando os acessos à base de dados não mais utilizados para liberar memória e cursores;" +
														"\n- Inclusão do cabeçalho e rodapé nos comprovantes da Safra;" +
														"\n- Corrigida a concorrência no acesso à base de dados quando estiver realizando um sincronismo ou o start de uma loja." +
														"\n10/04/2019:" +
														"\n- Automatizando a identificação do PIN-Pad para não precisar fechar a aplicação caso a porta seja alterada;" +
														"\n- Melhorando a comunicação e integração com a Aplicação Comercial;" +
														"\n- Corrigido para permitir desbloquear um usuário na tela Cadastro -> Usuário;" +
														"\n- Retiradas algumas colunas desnecessárias na tela Transação -> Histórico;" +
														"\n11/04/2019:" +
														"\n- Apresentando na tela de expiração apenas os estabelecimentos habilitados." +
														"\n12/04/2019:" +
														"\n- Ajuste para conseguir coletar corretamente a senha do cartão em PIN-Pads Ingenico;" +
														"\n- Ajuste para gerar corretamente os comprovantes da Banesecard;" +
														"\n- Inserido o BIN 636659 Débito para a Banesecard.");
		// The text has three day groups. The second and third open with "\n" so their headers
		// start a new line. The first group has one item and the other two have two items each.
		io_version.AboutAdd("4.1.10","28/04/2019:\n- Corrigido para enviar 05 no PP_FinishChip quando a transação for negada e não tiver conteúdo na tag 8A." +
													"\n30/04/2019:\n- Corrigido para validar se o PP_GetTimestamp e uma data valida;\n- Corrigindo a desmontagem do BIT 70 do Safra;" +
													"\n03/05/2019:\n- Criando a possibilidade de escolher o modo de processamento no V$PagueClientSimulator;\n- Incluídos mais alguns arquivos de configuração (.conf) para o V$PagueClientSimulator.");
		// A single-literal note with one header and one item.
		io_version.AboutAdd("4.1.11","09/05/2019:\n- Melhorias e implementações no V$PagueClientSimulator.");
		// In the last two literals the line break sits at the end of the earlier literal rather
		// than the start of the later one. Either placement keeps the next item on its own line,
		// because only the joined characters matter.
		io_version.AboutAdd("4.1.12","09/05/2019:\n- V$PagueClientSimulator: melhorando o comprovante e ajustado o CNPJ para usar da VBI." +
													"\n10/05/2019:\n- Ajuste na tela de estabelecimentos expirados para apresentar apenas aqueles que tenham data de expiração preenchidos." +
													"\n15/05/2019:\n- - Implementado para gravar o trace de comunicação em modo File;\n" +
													"- Corrigida a tela de usuários para removê-lo corretamente.");
		io_version.AboutAdd("4.1.13","17/05/2019:\n- Limpando o tipo do cartão ao retroceder o fluxo.23/05/2019:\n- Correção na formatação do Category Code da adquirente Globalpay0103\n- Gravar sempre a segunda via do cupom para a adquirente Policard.");
		// Items here end with ";\n" inside the literal, so the next literal can open straight with
		// "- ". The text has three items under one day header.
		io_version.AboutAdd("4.1.14","29/05/2019:\n- Forçando uma conexão com o PIN-Pad quando utilizar os serviços mostrar, coletar e perguntar;\n" +
													 "- Retornando no serviço consultar apenas transações que contenham fluxo transacional;\n" +
													 "- Corrigido a seleção do tipo do cartão quando venda contactless.");
		// One literal holds two day groups. The "\n" before the second header keeps it off the
		// last item's line.
		io_version.AboutAdd("4.1.15","05/06/2019:\n- Atualizando a tabela de emissores para a adquirente Banrisul (Vero).\n12/06/2019:\n- Corrigido problemas com o HOST_HARDWARE_ADDRESS do V$PagueClient;\n- Incluindo a adquirente Safrapay no V$PagueClient.");
		io_version.AboutAdd("4.1.16","17/06/2019:\n- Correção nas janelas do V$PagueClient para Linux. ");
		// Two day groups in one literal, each with one item.
		io_version.AboutAdd("4.1.17","18/06/2019:\n- Reconectar automaticamente banco de dados quando houver perda ou quebra de conexão.\n26/06/2019:\n- Permitindo colocar o nome da Aplicação Comercial mesmo se ela não envio a tag aplicacao_tela no servico INICIAR.");
		// One day group with two items separated by ";\n".
		io_version.AboutAdd("4.1.18","09/07/2019:\n- Evitando duplicidade de pacote ao cancelar a inserção do cartão;\n- Imprimindo o comprovante resumido da Safrapay e Stone somente se configurado na base de dados.");
		// The item list matches the one added on the next call under 4.1.20; only the day header
		// differs. The second and third items open their own literals after a trailing "\n".
		io_version.AboutAdd("4.1.19","12/07/2019:\n- Criando no File (GP) a tag 003-199 para o valor original da transação a ser cancelada;\n" +
												 "- Ajuste na pesquisa das transações que podem ser canceladas para a Stone;\n" +
												 "- Acrescentando 2 segundos ao fechar a janela de processamento da transação para apresentar as mensagens necessárias no PIN-Pad.");
		// Repeats the three items of the previous key under a new header, as a separate literal,
		// so the two copies can drift apart if only one is edited.
		io_version.AboutAdd("4.1.20","18/07/2019:\n- Criando no File (GP) a tag 003-199 para o valor original da transação a ser cancelada;\n" +
												 "- Ajuste na pesquisa das transações que podem ser canceladas para a Stone;\n" +
												 "- Acrescentando 2 segundos ao fechar a janela de processamento da transação para apresentar as mensagens necessárias no PIN-Pad.");
		// One day group with two items in a single literal.
		io_version.AboutAdd("4.1.21","19/07/2019:\n- Gravando a versão do V$PagueServer assim que for aberto;\n- Ajustado para assumir a adquirente recebida em transacao_produto quando não recebeu transacao_rede.");
		// The text has 16 items under one day header. Two of them, the ninth and the tenth, run
		// onto a second line because their following literal starts with "\n" but no "- ". Such a
		// continuation line reads as part of the item above it.
		io_version.AboutAdd("4.1.22","05/08/2019:\n- Retirada a coleta duplicada do valor quando é contactless que era feita no campo de coleta do cartão;" +
												 "\n- Passando a dar a possibilidade de usar a nova biblioteca de comunicação com o PIN-Pad;" + 
												 "\n- Melhorando as mensagens na ativação do V$PagueClient;" +
												 "\n- Deixando de criar um arquivo de configuração para o V$PagueClientSimulator;" +
												 "\n- Ajustes gerais para funcionamento correto da Conciliação;" +
												 "\n- Instanciando corretamente o xml gráfico do terminal conforme biblioteca de comunicação usada para o PIN-Pad;" +
												 "\n- Passando para mensagem de depuração várias mensagens do V$PagueServer;" +
												 "\n- Evitando concorrência no acesso a base de dados quando carregando adquirentes;" +
												 "\n- Liberando memória do V$PagueServer ao passar a gerar os fluxos transacionais na ativação do V$PagueClient ao" +
												 "\ninvés de quando carregar as adquirentes (no sincronismo ou start de uma loja);" +
												 "\n- Refeito o sincronismo para melhorar desempenho e utilizar sempre uma mesma conexão com a base de dados," +
												 "\nevitando concorrência com outros serviços;" +
												 "\n- Incluídos traces de depuração no serviço do servidor de ativação de um V$PagueClient;" +
												 "\n- Alterado para o V$PagueClientSimulator sempre utilizar a nova biblioteca de comunicação com o PIN-Pad;" +
												 "\n- Tornando configurável a autenticação após o handshake SSL;" +
												 "\n- Incluído dados resumidos de uma conexão com o servidor;" +
												 "\n- Ajuste na Banesecard para gravar todos os BINs recebidos na inicialização;" +
												 "\n- Corrigido na Gwcel 0005 para não baixar as tabelas das filiais sempre.");
		// A one-item note in a single literal.
		io_version.AboutAdd("4.1.23","07/08/2019:\n- Habilitada a Getnetlac 0297.");
		// Indentation on the continuation lines lies outside the quotes, so it adds nothing to the
		// text. Only the characters between quotes become part of the note.
		io_version.AboutAdd("4.1.24","15/08/2019:\n- Ajustada a tela Cadastro -> Loja -> Rede para carregar corretamente o xml gráfico" +
			     										"quando alterada a estrutura de comunicação serial;" +
			     					  "\n- Corrigindo a montagem do comprovante da Banrisul e Gwcel;" +
			     					  "\n- Incluídos os AIDs para Mastercard Credit e Debit na base de dados.");
		// Four day groups. The last item is split over two literals, and the leading space in the
		// second literal keeps the words apart once they are joined. The \" escapes put quote
		// marks around the option name and the command syntax.
		io_version.AboutAdd("4.1.25","20/08/2019:\n- Corrigida a montagem do BIT 57 da Firstdata 0302;\n- Corrigida a montagem do BIT 126 da Globalpay 0103;" +
														"\n- Corrigida a inicialização da Banesecard para montar os parâmetros conforme semente da base de dados;" +
														"\n- Aumentando o tamanho da janela Cadastro -> Estabelecimento, aba PIN-Pad;" +
														"\n- Implementado no V$PagueClientSimulator.ini a tag \"ib_pinpad_nova_biblioteca\" informando se deseja usar a nova biblioteca de comunicação com o PIN-Pad." +
														"\n26/08/2019:\n- Definindo a fonte padrão do Java para os campos de lista do V$PagueClient." +
														"\n28/08/2019:\n- Corrigida a demora na autenticação do usuário lojista." +
														"\n29/08/2019:\n- Ordenando a lista de V$PagueClient's permitidos para atualização de versão;" +
														"\n- Implementado o comando \"version X.Y.Z\" que apresenta o histórico de uma versão diferente" +
														" da versão corrente do V$PagueServer.");
		// Lines inside the text that carry no "- " prefix act as sub-headings for a component
		// within a day group. The items listed after each one belong to it.
		io_version.AboutAdd("4.1.26","06/09/2019:\n- Senff: corrigida a criptografia da senha.\n09/09/2019:\n" +
									"V$PagueServer:\n" +
									"- Reformulado todo o processamento dos serviços, instanciando tudo em tempo de execução;\n" +
									"- Criando a fábrica de conexões com a base de dados para uso nos serviços.\n" +
									"V$PagueClient:\n" +
									"- Garantindo que um serviço recebido fora do tempo (timeout) nunca seja processado.");
		// The second literal continues the first item on a new line without a dash, so it reads as
		// an explanation of that item. The text holds three items.
		io_version.AboutAdd("4.1.27","10/09/2019:\n" +
				                       "- Retirando a instância da classe principal (DalbeTorServer) de cada uma das adquirentes instanciadas.\n" +
				                       "Para resolver isso, foi propagado o objeto de comunicação que já contém esta classe em memória;\n" +
				                       "- Aumentando para 100 conexões físicas afim de processar 100 serviços simultâneos caso necessário;\n" +
				                       "- Apresentando no V$PagueServer o motivo da não autenticação do usuário lojista.");
		// The final literal closes the expression inside the parenthesis, so the note has three
		// items and no trailing line break.
		io_version.AboutAdd("4.1.28","13/09/2019:\n" +
				                       "- Retirando duplicidade no fechamento de cursores da view VALOR_LOJA_TRANSACAO_V957;\n" +
				                       "- Retirada a thread criada no serviço \"getlog\" porque agora já é criada uma thread para cada serviço executado;\n" +
				                       "- Melhoradas as mensagens do serviço \"getlog\"." );
		// A component sub-heading line precedes two items, following the same layout as the 4.1.26
		// note.
		io_version.AboutAdd("4.1.29","18/09/2019:\n" +
				                       "V$PagueServer:\n" +
				                       "- Comentada a desmontagem do BIT 003 da Gwcel 0005 que deixava as inicializações pendentes de forma equivocada;\n" +
				                       "- Habilitada a lista que processa os serviços de transação, reimpressão, cancelamento e extrato.");
		// Four day groups. The first three end their items with "\n", and the last item of each
		// group is followed directly by the next header literal.
		io_version.AboutAdd("4.1.30","24/09/2019:\n" +
				                       "- Criado parâmetro para habilitar trace com a base de dados no V$PagueConsole.\n" +
				                       "25/09/2019:\n" +
				                       "- Ajustados alguns nomes de bandeiras de cartão conforme seu AID.\n" +
				                       "01/10/2019:\n" +
				                       "- Ajuste no botão com temporizador para desabilitá-lo após o clique automático, não permitindo clicá-lo novamente;\n" +
				                       "- Incluindo o contador de clique automático dos botões para todos os modos de processamento;\n" +
				                       "- Criado o comando status -u para apresentar o tempo que o V$PagueServer está no ar e a data/hora do último sincronismo.\n" +
				                       "02/10/2019:\n" +
				                       "- Criando a configuração para o tamanho da fonte dos campos de lista do V$PagueClient nos monitores touch screen;\n" +
				                       "- Corrigindo algumas mensagens da Valecard conforme especificação;\n" +
				                       "- Mudando de \"File\" para \"Gerenciador Padrão (File)\" o menú no ícone do V$PagueClientSimulator.");
		// Wrapped parts of long items begin with two spaces, so they line up under the item text
		// when the note is shown line by line. The text holds thirteen items.
		io_version.AboutAdd("4.1.31","29/09/2019:\n" +
				                        "- Ajuste nas trigger's VALOR_LOJA_PARAMETRO_BI e BU para não pegar o xml o conteúdo da coluna Concessionaria;\n" +
				                        "- Corrigida a tag \"transacao_produto\" para que o nome da adquirente fique apenas com a primeira letra maiúscula;\n" +
				                        "- Corrigido para identificar a sequência final do pacote da aplicação comercial ao desmontá-lo, evitando erro de\n" +
				                        "  FIELD NEAR POSITION (só surtirá efeito para quem envia a sequência final);\n" +
				                        "- Corrigido para voltar a apresentar a linha no servidor que indica TO em uma transação;\n" +
				                        "- Corrigido na Senff para que monte o comprovante somente quando a transação for aprovada;\n" +
				                        "- Retirando temporariamente o comando \"status -c\" que testa as conexões com as adquirentes. Isto estava travando\n" +
				                        "  a linha de comando em casos onde a conexão demorava a retornar uma resposta;\n" +
				                        "- Ajuste no sincronismo para usar conexões com a base de dados recuperadas da fábrica de conexões;\n" +
				                        "- Ajuste no sincronismo para carregar lojas que estejam configurados com diferentes servidores;\n" +
				                        "- Corrigido o logon e inicialização automáticos para que não reenvie estas transações mais de uma vez\n" +
				                        "  (problema encontrado após a mudança de algumas máquinas para o horário de verão);\n" +
				                        "- Corrigido para não ocorrer novamente o erro \"Conjunto de Resultados Fechado: getStatement\";\n" +
				                        "- Corrigido para não ocorrer novamente o erro \"ORA-17273: Não foi possível fazer commit com o commit automático definido como ativado\".");
		// A short note: one header and one item.
		io_version.AboutAdd("4.1.32","30/10/2019:\n" +
		                             "- Ignorando o horario de verao para evitar problemas de carga de tabelas em toda transacao e data/hora errada nos logs.");
		// Six items under one day header. Each segment ends with ";\n" so the next literal starts
		// a fresh line.
		io_version.AboutAdd("4.1.33","27/11/2019:\n" +
		                             "- Correção recebimento de 1 byte VeSComm;\n" +
		                             "- Identificando as porta de comunicação que encontrou;\n" +
		                             "- Ajuste no processo que trata as transações que estão com estado TO;\n" +
		                             "- Stone: Ajuste do tipo do cartão conforme a tag BrandType e Ajuste na mensagem 1008;\n" +
		                             "- Safrapay: Correção para transações ELO DEBITO;\n"+	
		                             "- Banesecard: Inserindo as configurações de AID´s conforme a base de dados.");
		// Three day groups. The long second-group item runs across several literals, with "\n  "
		// wraps that keep its continuation indented.
		io_version.AboutAdd("4.1.34","09/12/2019:\n" +
									"- Correção no comprovante Banesecard para apresentar as informações corretas da transação corrente;\n" +
									"- Correção na criptografia da senha da adquirente Senff;\n" +
									"- Corrigido o problema de atualizar as tabelas do PIN-Pad quando o TimeZone estava com horario de verao ativo;\n" +
									"24/12/2019:\n" +
									"- Liberando memória (mais de 50%) do V$PagueServer apenas realocando a geração dos fluxos das transações." +
									" Antes era feito ao abrir o V$PagueServer e mantido\n" + 
									"  em memória durante todo o seu ciclo de vida. Agora não é mais mantido em memória e é gerado dinamicamente ao criar um novo arquivo de configuração (.conf)\n" + 
									"  quando um terminal estiver sendo ativado;\n" +
									"- Removendo algumas mensagens de exceção quando há desconexão com a base de dados.\n" + 
									"26/12/2019:\n" +
									"- Garantindo que a palavra-chave \"transacao_cartao_numero\" seja sempre retornada neste campo;\n" +
									"- Deixando de se comunicacar com o PIN-Pad nos serviços que não o utilizam (reimpressão, transação pendente, extrato).");
		// Continuation lines of the second item start with two spaces, matching the wrapping style
		// of the 4.1.31 note.
		io_version.AboutAdd("4.1.35","09/01/2019:\n" +
									"- Gerenciador Padrão: Retirada a confirmação em tela do NCN;\n" +
									"- Corrigido para primeiro gravar o arquivo de configuração recebido e somente depois fazer as demais validações.\n" +
									"  Estava ocorrendo um problema onde havia uma interação com o PIN-Pad" +
									" no mesmo bloco (try/catch) onde o arquivo\n" + 
									"  de configuração é salvo no disco. Por ocorrer erro na comunicação com o PIN-Pad, o arquivo era renomeado para\n" +
									"  corrompido e a thread exclusiva que aguarda novos arquivos de configuração era finalizada erroneamente;\n" +
									"- Passando a gravar o usuário que autenticou no V$PagueConsole;\n" +
									"- Otimizando a carga de mapas de bits ao ler o seu xml de configuração.");
		// One day group with three items.
		io_version.AboutAdd("4.1.36","15/01/2019:\n" +
									 "- Corrigido para melhorar a performance ao habilitar/desabilitar uma adquirente no V$PagueConsole (menú Cadastro -> Loja -> Rede);\n" +
									 "- Evitando travamento de sessão com a base de dados no serviço de processamento de transações;\n" +
									 "- Ajustado o nome da administradora gravada na inicialização para a Banesecard 8191.");
		// One day group with three items, each ending with ";\n" or the closing period.
		io_version.AboutAdd("4.1.37","30/01/2019:\n" +
									 "- Ajuste na prioridade por adquirente para garantir que os valores não sejam sobrescritos e monte a ordem errada de prioridade;\n" +
									 "- Ajuste para que o número do documento (doc) trate automaticamente casas decimais;\n" +
									 "- Ajuste no BIT14 da Getnetlac versão 0295.");
		// The first key of the 4.2 series. Its text has a single item.
		io_version.AboutAdd("4.2.0","21/02/2020:\n" +
							 		 "- Primeira versao 4.2 contendo a adquirente Pagseguro.");
		// The text starts with "\n", so a blank line comes before the day header. The note itself
		// states that patch numbers start at 700 and then climb by one; the keys that follow, 701,
		// 702 and so on, keep to that.
		io_version.AboutAdd("4.2.700","\n15/07/2020:\n- Primeira versão para produção. Começou com 700 porque o 7 é o P de Produção. Agora vai acrescentando: 701, 702...");
		// Two day groups. The first literal ends with "\n" so the second header starts its own
		// line.
		io_version.AboutAdd("4.2.701","\n20/07/2020:\n- Correção no comprovante Adiq para apresentar o texto AID somente quando for cartão CHIP;\n- Corrigido o envio do comando PP_EncryptBuffer para o PIN-Pad.\n" +
						"21/07/2020:\n- Correção para cadastrar um novo estabelecimento sem dar problema na licença.");
		// The leading "" adds nothing to the joined value, which begins with "\n" followed by the
		// day header. The closing parenthesis on its own line does not change the text.
		io_version.AboutAdd("4.2.702","" +
								   "\n29/07/2020:" +
								   "\n- Correção para identificar teste de comunicação somente quando não tiver número lógico;" +
								   "\n- Evitando erro quando não encontra uma conexão na lista do database."
						);
		// Three items under one day header; every literal after the header starts with "\n- ".
		io_version.AboutAdd("4.2.703","" +
								   "\n04/08/2020:" +
								   "\n- Correção na montagem do BIT 62 da Vero 0318 quando usando criptografia DUKPT;" +
								   "\n- No modo DRIVER foi aumentado o timeout da ativação do terminal de 15 para 60 segundos;" +
								   "\n- Corrigido na Adia 0128 para não inserir na base de dados a transação de teste de comunicação."
						);
		// Seven items under one day header, each literal opening with "\n- ".
		io_version.AboutAdd("4.2.704","" +
	 							   "\n13/08/2020:" +
	 							   "\n- Melhorando a mensagem para a aplicação comercial quando dá qualquer erro que não consegue gravar o arquivo de configuração (.conf);" +
	 							   "\n- Inserindo a taxa aplicada da transação na base de dados;" +
	 							   "\n- Corrigindo a inicialização da Stone para continuar o processamento mesmo quando não receber a lista de AIDs;" +
	 							   "\n- Tornando opcional o comando de alteração de sessão do usuário;" +
	 							   "\n- Corrigido para aceitar qualquer caracteres no número do telefone e número da rua;" +
	 							   "\n- Corrigido para filtrar o número do cartão apenas depois de receber a adquirente da melhor taxa;" +
	 							   "\n- Corrigido para não enviar o índice da adquirente no GETCARD quando estiver usando a seleção automática de melhor taxa."
	 					);
		// Three items under one day header.
		io_version.AboutAdd("4.2.705","" +
	 							   "\n19/08/2020:" +
	 							   "\n- Corrigido a API de acesso a melhor taxa para enviar corretamente quando for CPF ou CNPJ;" +
	 							   "\n- Corrigido para não pedir duas vezes a senha no PIN-Pad;" +
	 							   "\n- Incluída a coluna Taxa no menú Cadastro -> Histórico."
							    );
		// Four items under one day header.
		io_version.AboutAdd("4.2.706","" +
	 							   "\n25/08/2020:" +
	 							   "\n- Executando corretamente o handshake do certificado quando trabalhando em modo driver;" +
	 							   "\n- Usando sempre Biblioteca Compartilhada;" +
	 							   "\n- Reformulando a leitura de bytes quando usando canal compartilhado (driver);" +
	 							   "\n- Passando a usar as URLs de produção para acesso a melhor taxa."
							    );							    
		// Two day groups. The break before the second header sits at the end of the first item's
		// literal.
		io_version.AboutAdd("4.2.707","" +
	 							   "\n26/08/2020:" +
	 							   "\n- Implementado até 3 tentativas de sincronismo caso ocorre qualquer erro durante a sua execução.\n" +
	 							   "27/08/2020:" +
	 							   "\n- Corrigido no comprovante da Stone o conteúdo do campo DOC.");
		// Three day groups. Each ends its last item with ".\n" so the next header literal starts
		// on a new line.
		io_version.AboutAdd("4.2.708","" +
	 							   "\n09/09/2020:" +
	 							   "\n- Adicionando mais um e-mail quando der algum problema no acesso ao robô de taxas;" +
	 							   "\n- Corrigindo o V$PagueConsole para inserir corretamente as informações conforme a versão da adquirente adicionada na loja.\n" +
	 							   "11/09/2020:" +
	 							   "\n- Enviando e-mail sempre que a aplicação for reiniciada ou estiver passado de 70% de memória usada;" +
	 							   "\n- Desabilitando o Contactless para nunca ligar a antena (temporário).\n" +
	 							   "12/09/2020:" +
	 							   "\n- Implementado par executar o GARBAGE COLLECTOR quando a memória da JVM estiver acima de 80%."
					    );
		// Three items under one header.
		io_version.AboutAdd("4.2.709","" +
	 							   "\n15/09/2020:" +
	 							   "\n- Criando uma thread específica para o gerenciamento de memória da JVM;" +
	 							   "\n- Revisadas e fechadas todas as threads que possam ficar abertas quando uma instância é criada;" +
	 							   "\n- Criado o console para execução de comandos no V$PagueClient (gc, threads, etc)."
					    );
		// Three items under one header.
		io_version.AboutAdd("4.2.710","" +
	 							   "\n18/09/2020:" +
	 							   "\n- Alterando para reiniciar a aplicação quando ultrapassar 50% de memória usada;" +
	 							   "\n- Enviando e-mail com o status de memória da JVM a cada 30 minutos;" +
	 							   "\n- Ignorando as exceções de handshake para não poluir o log da aplicação."
					    );
		// The first item wraps onto a second line that starts with two spaces, so it reads as a
		// continuation rather than a new item.
		io_version.AboutAdd("4.2.711","" +
	 							   "\n23/09/2020:" +
	 							   "\n- Na ativação automática de terminal, foi implementado para inserir automaticamente o modelo do device" +
	 							   "\n  e o tipo de relatório quando estes não estiver preenchidos no terminal modelo;" +
	 							   "\n- Retirado o envio do e-mail de status de memória a cada 30 minutos."
					    );
		// Three items under one header.
		io_version.AboutAdd("4.2.712","" +
	 							   "\n01/10/2020:" +
	 							   "\n- Ajuste para gravar corretamente os AIDs da Vero 3.18;" +
	 							   "\n- Criando automaticamente o primeiro terminal da loja quando fizer uma ativação automática;" +
	 							   "\n- Escondendo os dados sensíveis do cartão no XML da Stone."
					    );
		// Two day groups. The first group's items end without a trailing newline, and the next
		// literal supplies it.
		io_version.AboutAdd("4.2.713","" +
	 							   "\n07/10/2020:" +
	 							   "\n- Correção da lista de adquirentes enviada a melhor taxa;" +
	 							   "\n- Correção do tratamento do código de erro 401 (Unauthorized)." +
								   "\n08/10/2020:" +
	 							   "\n- Corrigindo para não travar a aplicação na abertura por esperar infinitamente a resposta da ativação do V$PagueServer."
					    );
		// Two items under one header.
		io_version.AboutAdd("4.2.714","" +
		   							   "\n14/10/2020:" +
		   							   "\n- Corrigido para atualizar corretamente o token do servidor de autenticação quando estiver expirado;" +
		   							   "\n- Corrigido para não gravar AIDs duplicados na PagSeguro."
					    );
		// Four items under one header.
		io_version.AboutAdd("4.2.715","" +
	       					         "\n23/10/2020:" +
	       					         "\n- Implementado o acesso ao Key Translator;" +
	       					         "\n- Incluída dentro da key store (VSPague.jks) a chave pública auto-assinada para acesso ao Key Translator;" +
	       					         "\n- Corrigido para carregar tabelas no PIN-Pad somente quando houve alteração de AIDs na inicialização;" +
	       					         "\n- Corrigido para não processar teste de comunicação se a loja não tem esta transação disponível." 
					    );
		// The trailing "" at the end of the chain adds nothing. The text ends with the last item's
		// period, and it holds two day groups with four and two items.
		io_version.AboutAdd("4.2.716","" +
	       					         "\n26/10/2020:" +
	       					         "\n- Passando a fechar a aplicação quando a memória usada estiver acima de 80% e não mais 50%;" +
	       					         "\n- Apresentando a quantidade de memória restante ao final de uma requisição." +
	       					         "\n- Executando um GC antes de fechar a aplicação e verificando após executá-lo se a memória continua acima de 80% utilizada;" +
	       					         "\n- Limpando o DataStore (.conf) ao finalizar uma requisição;" +
	       					         "\n28/10/2020:" +
	       					         "\n- Voltando a configuração para o estado inicial quando for comunicar com o PIN-Pad para evitar carga de tabelas desnecessárias;" +
	       					         "\n- Ajuste para criptografar os dados da Vero usando DUKPT." +
							    	 ""
					    );
		// Two items. As in the previous note, the closing "" leaves the value unchanged.
		io_version.AboutAdd("4.2.717","" +
						 			 "\n29/10/2020:" +
	       					         "\n- Criado o comando -nolock no V$PagueConsole para permitir abrir mais de uma instância na mesma máquina;" +
	       					         "\n- Voltando a reiniciar a aplicação com 50% de memória usada porque com 80% a CPU estoura." + 
							    	 ""
					    );		
		// Three day groups. The first and third items of the second group end in ";" and the next
		// literal opens with "\n".
		io_version.AboutAdd("4.2.718","" +
	    							 "\n12/11/2020:" +
	    							 "\n- Ajustes para Vero com GPOS700 usando DUKPT 3DES.\n" +
	    							 "16/11/2020:" +
	    							 "\n- Enviando a tag automacao_coleta_opcao quando a transação for aprovada (antes de enviar o comprovante);" +
	    							 "\n- Incluindo log de instâncias ativas para identificar início de transação no modo DRIVER;" +
	    							 "\n23/11/2020:" +
	    							 "\n- Incluindo a segunda via do comprovante de cancelamento da Vero;" +
	    							 "\n- Corrigindo a tela Transação -> Histórico para apresentar corretamente os comprovantes.");
		// Two day groups with one and two items.
		io_version.AboutAdd("4.2.719","" +
	    							 "\n25/11/2020:" +
	    							 "\n- Ajustado o relatório \"Resumido\" para apresentar apenas as transações \"Com sucesso\" que as adquirentes repassarão ao cliente;" +
	    							 "\n27/11/2020:" +
	    							 "\n- Corrigida a procedure ValorLimpar para não perder associações feitas manualmente;" +
	    							 "\n- Inserindo o produto Qrcode para uso futuro.");
		// Two items under one day header.
		io_version.AboutAdd("4.2.720","" +
	    							 "\n01/12/2020:" +
	    							 "\n- Ligando o estabelecimento do terminal ativado automaticamente com o usuário lojista que fará autenticação;" +
	    							 "\n- Alterando para usar por padrão o relatório \"Resumido\" automaticamente na inserção do terminal.");		
		 // Two day groups, each with one item.
		 io_version.AboutAdd("4.2.721","" +
 							 		 "\n29/12/2020:" +
 							 		 "\n- Enviando automacao_coleta_opcao=\"1\" junto com a mensagem de Transação aprovada somente quando for DRIVER." +
 							 		 "\n05/01/2021:" +
 							 		 "\n- Reflection recursivo que limpa todos os campos de todos os objetos instanciados a partir da classe principal");
		 // Three items under one day header.
		 io_version.AboutAdd("4.2.722","" +
	 							 	 "\n14/01/2021:" +
	 							 	 "\n- Corrigido o título dos e-mails enviados informando se é ambiente de testes ou produção;" +
	 							 	 "\n- Criada uma thread para finalizar as conexões que se mantêm abertas mesmo após não estarem mais sendo utilizadas;" +
	 							 	 "\n- Ajuste na PagSeguro para aprovar transações da Amex.");
		 // The longest note in this stretch: nine day groups. One item continues in the literal
		 // that follows it, whose leading space keeps the words apart.
		 io_version.AboutAdd("4.2.723","" +
 							 	 "\n25/01/2021:" +
 							 	 "\n- Incluída a nova especificação da Stone 0310 (NFC);" +
 							 	 "\n- Ajuste na Cielo para encontrar o nome da bandeira com base no AID recebido na carga de tabelas (inicialização);" +
 							 	 "\n- Correção no BIT 48 da PagSeguro;" +
 							 	 "\n- Correção do DOC no comprovante da Stone 0310;" +
 							 	 "\n- Correção na ativação (.conf) para não duplicar adquirentes com versões diferentes;" +
 							 	 "\n04/02/2021:" +
 							 	 "\n- Corrigido para remover as instâncias que já processaram transações ao invés de deixá-las na lista. Sem isso a aplicação não é reiniciada." +
 							 	 "\n05/02/2021:" +
 							 	 "\n- Implementado o envio no serviço IDENTIFICAR dos dados para acesso aos servidores que buscam a melhor taxa em qual ambiente o V$PagueClient está conectado (DEV, PROD, TEST, HOMOLOG);" +
 							 	 "\n- Enviando e-mail com o cabeçalho contendo o ambiente conforme recebido do V$PagueServer." +
 							 	 "\n09/02/2021:" +
 							 	 "\n- Implementado o relatório por período." +
 							 	 "\n11/02/2021:" +
 							 	 "\n- Bin: corrigido o bit 57, tag 0201, para envio correto do KSN quando a transação é com senha." +
 							 	 "\n12/02/2021:" +
 							 	 "\n- Criado o relatório Detalhado Novo com um layout mais user friendly;" +
 							 	 "\n- Corrigido o relatório \"Transação\" para trazer apenas transações com sucesso;" +
 							 	 "\n- Corrigido o problema de dar NOT CONNECTED sempre na primeira transação após uma carga de tabelas (modo DRIVER)." +
 							 	 "\n15/02/2021:" +
 							 	 "\n- Habilitado NFC." +
 							 	 "\n- Implementado para reiniciar o fluxo da transação caso o cartão foi lido por aproximação (NFC) e a adquirente" +
 							 	 " selecionada pela melhor taxa não processe Contactless (NFC);" +
 							 	 "\n- Incluindo o NSU V$Pague no comprovante da PagSeguro;" +
 							 	 "\n- Corrigido o V$PagueConsole para limpar as configurações da rede quando a versão for alterada.");
		 // Repeats the last two items of the 4.2.723 note under this key, as its own literal, so
		 // editing one copy leaves the other unchanged.
		 io_version.AboutAdd("4.2.724","" +
	 							 	 "\n15/02/2021:" +
	 							 	 "\n- Incluindo o NSU V$Pague no comprovante da PagSeguro;" +
	 							 	 "\n- Corrigido o V$PagueConsole para limpar as configurações da rede quando a versão for alterada.");
		 // One day group with a single item; the closing parenthesis sits on its own line.
		 io_version.AboutAdd("4.2.725","" +
 							 	 "\n16/02/2021:" +
 							 	 "\n- Corrigido para validar se o contactless está habilitado no AID."
	 );
		 // Several items span two literals, with a leading space in the second literal so the
		 // words stay separated once joined. Sub-items are not used; every new item still opens
		 // with "\n- ".
		 io_version.AboutAdd("4.2.726","" +
	 							 	 "23/02/2021:" +
	 							 	 "\n- Criada a coluna 'Transação Xml' no menú Transação->Histórico para visualizar os XML's" + 
	 							 	 " das adquirentes que utilizam este protocolo;" +
	 							 	 "\n- Implementado um método único e utilizado por todas as adquirentes para buscar o nome da bandeira" +
	 							 	 " correto ao inserir os dados da inicialização;" +
	 							 	 "\n- Inserindo automaticamente uma associação caso o nome da bandeira recebido da adquirente" +
	 							 	 " ainda não tenha uma associação feita manualmente;" +
	 							 	 "\n- V$PagueConsole: Criado um evento de tecla para CTRL+C organizando o conteúdo da linha selecionada." +
	 							 	 "\n25/02/2021:" +
	 							 	 "\n- Inclusão do campo \"Nome\" para cadastrar a razão social ou nome do CNPJ" +
	 							 	 " ou CPF relacionado ao estabelecimento." +
	 							 	 "\n26/02/2021:" +
	 							 	 "\n- Corrigido para encontrar a configuração semente correta quando alterar a versão" +
	 							 	 " de uma adquirente no menú Cadastro -> Loja -> Rede;" +
	 							 	 "\n- Recriados os mapas de bits da Firstdata e Bin 0400 para sair default o TPDU de produção;" +
	 							 	 "\n- Ajustado o comprovante da Safrapay para apresentar a razão social/nome ao invés do código do estabelecimento." +
	 							 	 "\n27/02/2021:" +
	 							 	 "\n- Inclusão do nome/razão social no comprovante da Stone 0310." +
	 	 							 "\n02/03/2021:" +
	 	 							 "\n- Recriada a VALOR_LOJA_TRANSACAO_BITS_BI para tratar o erro NO_DATA_FOUND;" +
	 	 							 "\n- Garantindo que a identificação da Globalpay tenha 15 posições;" +
	 	 							 "\n- Criando a atualização de versão 4.2.11;" +
	 	 							 "\n- Corrigindo para que apenas a PagSeguro reenvie uma inicialização caso ocorra Timeout (TO)." +
	 	 							 "\n03/03/2021:" +
	 	 							 "\n- Enviando a transação de Confirmação para a Stone 0310 somente quando for Voucher Sodexo."
	 );
		 // Four items under one header. The first two are each split across two literals at a
		 // space.
		 io_version.AboutAdd("4.2.727","" +
	 	 							 	 "04/03/2021:" +
	 	 							 	 "\n- Ajustado para apresentar inicialmente 30 mensagens em Ferramenta -> Mensagem, e não" +
	 	 							 	 " mais 100;" + 
	 	 							 	 "\n- Corrigidos os índices das colunas para apresentar corretamente a janela quando" +
	 	 							 	 " selecionados os comprovantes, no menú Transação -> Histórico;" +
	 	 							 	 "\n- Corrigido na Stone 0310 para enviar confirmação somente quando for Voucher Sodexo;" +
	 	 							 	 "\n- Comentando a lógica que enviava infinitamente confirmações para a Stone quando esta vinha negada."
	 );
		 // Two day groups with two items each.
		 io_version.AboutAdd("4.2.728","" +
	 	 							 	 "07/03/2021:" +
	 	 							 	 "\n- Gravando no log da base de dados todas as mensagens apresentadas durante o" +
	 	 							 	 " sincronismo do V$PagueServer;" +
	 	 							 	 "\n- Atualizando sempre o contador da barra de comandos do menú Transação -> Histórico." +
	 	 							 	 "\n09/03/2021:" +
	 	 							 	 "\n- Bloqueando a pesquisa em Ferramenta -> Mensagens para um período máximo de 7 dias;" +
	 	 							 	 "\n- Ajuste no BIT 61 da Cielo quando não tem versão da adquirente para enviar."
	 );
		 // Five day groups. Several items continue in a literal that begins with a space.
		 io_version.AboutAdd("4.2.729","" +
 	 							 	 "12/03/2021:" +
 	 							 	 "\n- Bloqueando a pesquisa em Transação -> Histórico para um período máximo de 7 dias;" +
 	 							 	 "\n- Definindo período de 7 dias para a janela de mensagens quando o V$PagueConsole é aberto;" +
 	 							 	 "\n- Garantindo que a thread que processa o comando \"start\" nunca seja finalizada," +
 	 							 	 " independente do problema ocorrido no seu processamento." +
 	 							 	 "\n16/03/2021:" +
 	 							 	 "\n- Implementado no serviço IDENTIFICAR para buscar as informações da identificação" +
 	 							 	 " do terminal na base de dados ao invés da lista do servidor;" +
 	 							 	 "\n- Passando a montar o .conf com base no estabelecimento, loja e terminal recebidos" +
 	 							 	 " no serviço ATIVAR." +
 	 							 	 "\n17/03/2021:" +
 	 							 	 "\n- Criada a atualização de versão 4.2.12 para criação dos mapas de bits de" +
 	 							 	 " cancelamento Voucher da Stone 0310." +
 	 							 	 "\n19/03/2021:" +
 	 							 	 "\n- Formatado o valor do saldo disponível para transações Voucher nos comprovantes" +
 	 							 	 " da Stone 0310." +
 	 							 	 "\n22/03/2021:" +
 	 							 	 "\n- Criado um contador para saber a quantidade de requisições processadas pela instância."
	 );
		 // Single-literal note: one header and one item.
		 io_version.AboutAdd("4.2.730","13/04/2021:\n- Ajuste no desfazimento da Stone 0310 para sempre enviar o RcpttxId da transação original (espec 3.13 Stone).");
		 // Single-literal note: one header and one item.
		 io_version.AboutAdd("4.2.731","27/04/2021:\n- Ajuste novamente no desfazimento da Stone 0310 para enviar somente o InitrTxId da transação original quando der TIMEOUT na primeira perna.");
		 // Single-literal note: one header and one item.
		 io_version.AboutAdd("4.2.732","29/04/2021:\n- Alterando a task de Logon e Inicialização para executar a cada 30 minutos.");
		 // One header and two items, separated by ";\n".
		 io_version.AboutAdd("4.2.733","10/05/2021:\n- Alterando as tasks de Confirmação (online e offline) para executar a cada 30 segundos;\n- Implementado o V$PagueServerManager.");
		 // Two day groups. The newline after each header is at the end of the header literal
		 // rather than the start of the item.
		 io_version.AboutAdd("4.2.734","" +
				 				"07/06/2021:\n" +
				 				"- Implementando a validação de CPU e Memória no HealthCheck ao invés do V$PagueClient (JVMs diferentes);\n" +
				 				"08/06/2021:\n" +
				 				"- Ajuste no Health Check para tentar subir a aplicação até que ela esteja no ar e não apenas uma vez;\n" +
				 				"- Ajuste no BIT2 da Vero 0318 para enviar este bit quando não ocorrer criptografia de dados em cartões NFC.");
		 // Two items. The empty literal at the end adds nothing to the text.
		 io_version.AboutAdd("4.2.735","" +
			 				"17/06/2021:\n" +
			 				"- Vero 0318: Corrigindo a associação automática de bandeiras através do AID;" +
			 				"\n- Bin 0400: Corrigindo criptografia da senha (KSN)." +
			 				"");	
		 
		 // The keys are version strings, not counters. This call jumps from 735 to 900, and later
		 // calls continue from 901. The text spans several day groups, with two groups sharing the
		 // same header.
		 io_version.AboutAdd("4.2.900","" +
			 				"24/05/2021:" +
			 				"\n- Criando novas funcionalidades para que o V$PagueServer seja escalável (ainda não contempla 100% do acesso à base de dados)" +
			 				"\n03/06/2021:" +
			 				"\n- V$PagueServer: Retornando a funcionalidade do comandos \"status -c\" geral e por adquirente;" +
			 				"\n- V$PagueServer: Executando o sincronismo automático a cada 2 minutos e atualizando o parâmetro global que controla o sync apenas se ele foi executado;" +
			 				"\n- V$PagueConsole: Incluindo o nome fantasia na pesquisa por estabelecimento/loja no menu Cadastro -> Estabelecimento e Cadastro -> Loja -> Rede.\n" +
			 				"21/06/2021:" +
			 				"\n- Versão após a criação da branch VSPAGUE-5-0-MASTER com base na VSPG-1112-DEV." +
			 				"\n22/06/2021:" +
			 				"\n- Retirando a mensagem de MODO INVALIDO PASSE CARTAO que é enviada ao PIN-Pad;" +
			 				"\n- Fazendo o fluxo DEBIT MASTERCARD ser executado mesmo que apenas uma adquirente da configuração tenha os AID's;" +
			 				"\n- Corrigindo a formatação das mensagens de PIN-Pad que vão para a aplicação comercial;" +
			 				"\n- Implementado para quando for cartão com AID DEBIT MASTERCARD enviar a melhor taxa somente as adquirentes que tem AID de DEBIT MASTERCARD." +
			 				"\n23/06/2021:" +
			 				"\n- Voltando a enviar retorno=9 em qualquer erro durante a leitura do cartão;" +
			 				"\n- Corrigindo exceção de lib.device.pinpad.VeSPinpadCompartilhado$VeSPinpadCompartilhadoException ao iniciar comunicação com o PIN-Pad." +
			 				"\n23/06/2021:" +
			 				"\n- Deixando de enviar a remoção do cartão em qualquer momento." +
			 				"\n25/06/2021:" +
			 				"\n- Retirando traces." +
			 				"\n28/06/2021:" +
			 				"\n- Retirando select em VALOR_LOJA_PARAMETRO_V2 (não utilizado) durante a gravação da inicialização." +
			 				"\n29/06/2021:" +
			 				"\n- Ajuste comprovante Cielo 4101;" +
			 				"\n- Apresentando \"Connected successful\" e \"Connection breaked\" somente em DEBUG." +
			 				"\n30/06/2021:" +
			 				"\n- Corrigido Bit 63 da Vero para recuperar do mapa de bits e não fixo na aplicação;" +
			 				"\n- Permitindo que o V$PagueClient abra se versão menor ou igual a do V$PagueServer." +
			 				""		 		
		 					);
		 	// Four items under one header. The trailing "" does not change the value.
		 	io_version.AboutAdd("4.2.901","" +
			 				"01/07/2021:" +
			 				"\n- Fechando mais alguns cursores (VSPG-1269);" +
			 				"\n- Corrigindo bit 55 da PagSeguro 0111 (VSPG-1271);" +
			 				"\n- Inclusão de mais alguns DEBUGs no processo de envio da inicialização;" +
			 				"\n- Voltando a implementação da inicialização para aguardar alguns segundos após o comando." +
			 				""		 		
					 		);
		 // Three day groups with two, two and three items.
		 io_version.AboutAdd("4.2.902","" +
		 				"05/07/2021:" +
		 				"\n- Incluindo mais mensagens de log para melhor visualização do processamento do V$PagueServer (menu Ferramenta->Mensagem);" +
		 				"\n- Fazendo o sincronismo automático ser executado entre 04:00:00 e 23:59:59 para não concorrer com a limpeza da base de dados (todos os dias às 02:00:00)." +
		 				"\n06/07/2021:" +
		 				"\n- Corrigindo VALOR_MENSAGEM_F319 ao tratar transação pendente automaticamente no V$PagueServer;" +
		 				"\n- Corrigindo na Safrapay para enviar taxa de embarque somente se valor maior que zero." +
		 				"\n12/07/2021:" +
		 				"\n- Corrigida a pesquisa em Cadastro -> Estabelecimento e Cadastro -> Loja -> Rede;" +
		 				"\n- Inclusão de traces para identificar quando para de enviar inicializações;" +
		 				"\n- Gerando carga de tabelas sempre que o Kernel ELO for alterado.");
		 // Two items under one header.
		 io_version.AboutAdd("4.2.903","" +
			 				"26/07/2021:" +
			 				"\n- Fechando mais alguns cursores para evitar uso desnecessário de memória com o Oracle;" +
			 				"\n- Pegando a mensagem do XML recebido da Stone ao invés da lista fixa que tínhamos no código-fonte." +
			 				"");
		// Three items under one header.
		io_version.AboutAdd("4.2.904","" +
			 				"02/08/2021:" +
			 				"\n- Corrigindo BIT 48, tag 013 na PagSeguro (versão da especificação do PIN-Pad);" +
			 				"\n- Inserindo mensagem de log informando que o sync automático não é feito entre 00:00 e 04:00;" +
			 				"\n- Implementado para o modo DRIVER não precisar ter um terminal cadastrado na base de dados, bastando informar os parâmetros ao abrir o V$PagueClient." +
			 				"");
		// One item under one header.
		io_version.AboutAdd("4.2.905","" +
		 				"10/08/2021:" +
		 				"\n- Forçando valor máximo para transação NFC na Globalpay 0103 enquanto a carga de tabelas não for ajustada." +
		 				"");
		// Two items. The second is split across two literals at a space.
		io_version.AboutAdd("4.2.906","" +
		 				"16/08/2021:" +
		 				"\n- VBIRouter: criando o comando trace on/off;" +
		 				"\n- V$PagueServer: usando o parâmetro -po X.X.X.X para abrir a porta listen somente após o primeiro sync e caso" +
		 				" o IP passado é o mesmo da máquina." +
		 				"");
		// Four items. The last one continues in a literal that starts with a space.
		io_version.AboutAdd("4.2.907","" +
		 				"23/08/2021:" +
		 				"\n- Habilitado por default o fluxo DEBIT MASTERCARD;" +
		 				"\n- Ajuste na criptografia da Vero para utilizar corretamente a chave no PIN-Pad;" +
		 				"\n- Aumentando o sync automático de 2 para 10 minutos;" +
		 				"\n- Deixando de gravar em Ferramenta -> Mensagem a quantidade de terminais por loja." +
		 				" Será apresentado apenas nos logs do V$PagueServer." +
		 				"");
		 // Four items under one header.
		 io_version.AboutAdd("4.2.908","" +
			 				"25/08/2021:" +
			 				"\n- Destravando um objeto para permitir que outras lojas façam inicialização;" +
			 				"\n- Ordenando os BINs na aplicação ao invés da view VALOR_LOJA_PARAMETRO_V8 por questões de performance;" +
			 				"\n- Corrigido BIT 61 da Cielo que dava erro quando fazia transação digitada (sem PIN-Pad);" +
			 				"\n- Corrigido para permitir inserir uma nova rede com versão vazia (' ')." +
			 				"");
		 
		 // Two items under one header.
		 io_version.AboutAdd("4.2.909","" +
		 				"26/08/2021:" +
		 				"\n- Correção no BIT 48 da Pagseguro;" +
		 				"\n- Correção para carregar em memória o terminal durante o fluxo transacional caso ainda não esteja carregado." +
		 				"");
		 // Two items under one header.
		 io_version.AboutAdd("4.2.910","" +
		 				"27/08/2021:" +
		 				"\n- Gravando log na base de dados quando um terminal é ativo ou recuperado;" +
		 				"\n- Ajustado Bit48 da PagSeguro para evitar erro F0 - ERRO FORMATO." +
		 				"");
		 // Two items under one header.
		 io_version.AboutAdd("4.2.911","" +
		 				"30/08/2021:" +
		 				"\n- Corrigindo NullPointerException na baixa técnica da Cielo 4101;" +
		 				"\n- Implementado para não utilizar fluxo DEBIT MASTERCARD dependendo da aplicação comercial que utiliza o V$Pague." +
		 				"");
		 // The text has no day header and no item list, only one sentence that marks this version
		 // as invalidated.
		 io_version.AboutAdd("4.2.912","" +
		 				"Foi invalidada por ter gerado um alto consumo de recurso na VALOR_LOJA_TRANSACAO_V210." +
		 				"");
		 // Two day groups. The items of the second group carry no "- " prefix, so their lines
		 // start directly with an identifier.
		 io_version.AboutAdd("4.2.913","" +
		 				"08/09/2021:" +
		 				"\n- Serviço ativar carregar tudo em memória caso ainda não esteja para não perder uma transação enquanto o V$PagueServer estiver sendo aberto;" +
		 				"\n- Ajustado o select utilizado no V$PagueConsole menu Cadastro -> Loja -> Prioridade;" +
		 				"\n- Corrigido o erro \"Terminal desabilitado na base de dados\";" +
		 				"\n- Instanciando o PIN-Pad dentro da thread transacional para que a aplicação comercial tenha resposta caso dê algum problema ao instanciá-lo;" +
		 				"\n- Utilizando o pool de conexões nas threads de envio e recebimento com a adquirente;" +
		 				"\n- Utilizando o pool de conexões nas threads de Timeout, Automatic Sync, Automatic Process e Trace;" +
		 				"\n- Utilizando o pool de conexões na thread que processa comandos (telnet localhost 60902);" +
		 				"\n- Garantindo que o GetInfo full seja feito apenas na primeira transação;" +
		 				"\n- Finalizando corretamente uma transação que tentou processar um timeout porém deu erro ao carregar o" +
		 				" objeto da base de dados;" +
		 				"\n- Retirando o ajuste temporário feito na 4.2.905 para a Globalpay porque a mesma corrigiu os valores de contactless para a inicialização;" +
		 				"\n- Criando uma task única para processamento das confirmações de todas as adquirentes;" +
		 				"\n20/09/2021:" +
		 				"\nVSPG-1544: Melhorar a lógica de processamento das confirmações que utilizam VALOR_LOJA_TRANSACAO_V210;" +
		 				"\nVSPG-1547: Conexão com DB da thread ServerToClient utilizar o pool de conexões;" +
		 				"\nVSPG-1548: Conexão com DB da task de Logon utilizar o pool de conexões." +
		 				"");
		 // Eight items under one header, each opening with "\n- ".
		 io_version.AboutAdd("4.2.914","" +
		 				"04/10/2021:" +
		 				"\n- VSPG-1546: Retirado o bloqueio de \"Parâmetros desatualizados\" quanto faz uma transação;" +
		 				"\n- VSPG-1549: Conexão da task de Inicialização passando a utilizar o pool de conexões;" +
		 				"\n- VSPG-1550: Resolvido o problema de TENTE NOVAMENTE quando a loja ainda não havia carregado no servidor e o terminal enviava uma transação;" +
		 				"\n- VSPG-1551: Conexão da task de Logon passando a utilizar o pool de conexões;" +
		 				"\n- VSPG-1552: Conexão da thread de serviços desconhecidos passando a utilizar o pool de conexões;" +
		 				"\n- VSPG-1553: Conexão das taks's de uma adquirente passando a utilizar o pool de conexões;" +
		 				"\n- VSPG-1554: Conexão da thread de Logon passando a utilizar o pool de conexões;" +
		 				"\n- VSPG-1560: Corrigindo BUG ao tentar utilizar PIN-Pad de forma incorreta em uma transação de impressão de relatório." +
		 				"");
		 // Eight items under one header.
		 io_version.AboutAdd("4.2.915","" +
		 				"04/10/2021:" +
		 				"\n- VSPG-1428: Criptografar variáveis sensíveis do cartão na integração;" +
		 				"\n- VSPG-1555: Resolvido o \"Not Connected\" quando havia perda de conexão do V$PagueClient com o V$PagueServer;" +
		 				"\n- VSPG-1658: Corrigido exceção de ConcurrentModificationException na thread de inicialização;" +
		 				"\n- VSPG-1661: Cielo 4101: Utilizando o select padrão para captura da bandeira através do AID;" +
		 				"\n- VSPG-1663: Resolvido problema de encontrar mais de uma transação para cancelamento com mesmo NSU/Valor/Data para adquirentes diferentes;" +
		 				"\n- VSPG-1570: Retirada duplicidade em query no serviço ativar;" +
		 				"\n- VSPG-1575: Habilitando/desabilitando DEBUG e TRACEDATABASE através do V$PagueConsole;" +
		 				"\n- VSPG-1580: Criado o comando -dbt para o V$PagueServer." + 
		 				"");
		 // Five items. The extra "" literals at the end leave the value unchanged.
		 io_version.AboutAdd("4.2.916","" +
		 			"19/10/2021:" +
		 			"\n- VSPG-1658: Rollback do objeto ConcurrentHashMap novamente para TreeMap (estamos avaliando se aumentou memória);" +
		 			"\n- VSPG-1674: Criando configuração para segregação de serviços nos N V$PagueServer's ativos;" +
		 			"\n- VSPG-1668: Fechando cursor de um select em VALOR_LOJA_TRANSACAO_BITS;" +
		 			"\n- VSPG-1704: Retirando a mensagem de \"Terminal não está ativo\" e deixando a transação seguir com seu fluxo normal;" +
		 			"\n- VSPG-1710: Implementado pause nas tasks Automatic Sync e DebugTracedatabase conforme configuração no VALOR_SERVIDOR.Xml_Configuracao." +
		 			"" +
	 		"");
		 
		 // A single item under one header.
		 io_version.AboutAdd("4.2.917","" +
		 			"26/10/2021:" +
		 			"\n- VSPG-1743: Removendo logs desnecessários e/ou não permitidos do V$PagueClient(X).log." +
		 			"" +
	 		"");
		 
		 // Five items under one header.
		 io_version.AboutAdd("4.2.918","" +
		 			"11/11/2021:" +
		 			"\n- VSPG-1739: Implementado o jump de conexões quando uma transação recebeu TO;" +
		 			"\n- VSPG-1747: Incluindo novamente os logs no V$PagueClient(X).log;" +
		 			"\n- VSPG-1751: Getnetlac 0298: Corrigindo envio de informação no DE62 para SubAdquirente. Não enviando DE123 para transações, pois na versão 2.98 se tornou exclusivo para envio de outra informação." +
		 			"\n- VSPG-1754: Erro montagem comprovante Cielo 4101;" +
		 			"\n- VSPG-1838: Corrigido para gravar corretamente a chave de (des)criptografia." +
		 			"" +
	 		"");
		 
		 // Two items under one header.
		 io_version.AboutAdd("4.2.919","" +
				 	"07/12/2021:" +
		 			"\n- VSPG-1842: Ajustes para consulta da melhor taxa no TEF tradicional;" +
		 			"\n- VSPG-2455: Enviando o BIN do cartão para consulta da melhor taxa." +
		 			"" +
				 	"");
		 
		 // Seven items under one header.
		 io_version.AboutAdd("4.2.920","" +
		 		"14/12/2021:" +
		 			"\n- VSPG-1562: Ajuste no FINISH_CHIP para acatar a resposta da transação da adquirente e não o conteúdo da tag 8A;" +
		 			"\n- VSPG-1854: Ajuste para permitir utilizar o PIN-Pad nos serviços que não utilizam DalbeTorTransacao;" +
		 			"\n- VSPG-2134: Criado timeout na abertura de uma conexão;" +
		 			"\n- VSPG-2439: Ajuste no V$PagueClientSimulator para conseguir fazer cancelamento;" +
		 			"\n- VSPG-2465: Gravando na base de dados o nome do portador do cartão;" +
		 			"\n- VSPG-2498: Enviando entry_type e IIN;" +
		 			"\n- VSPG-2534: Diminuindo de 10 para 1 minuto o timeout de comandos SQL." +
		 			"" +
		 		"");
		 
		 // A single item under one header.
		 io_version.AboutAdd("4.2.921","" +
		 		"17/01/2022:" +
		 			"\n- VSPG-2624: Criando configuração para desabilitar última transação repetida e bloqueio ou alerta de transação pendente do terminal." +
		 			"" +
		 		"");
		 
		 // Eleven lines under one header. Each starts with "\n" and an identifier, without a dash.
		 io_version.AboutAdd("4.2.922","" +
			 		"24/01/2022:" +
			 			"\nVSPG-1850: Ajustado fluxo de leitura TARJA quando utilizando o APP;" +
			 			"\nVSPG-2171: [HDVBI-2782] Corrigido o problema de filtragem de informação ao priorizar uma adquirente quando leitura NFC;" +
			 			"\nVSPG-2445: Corrigido problema no V$PagueClient (TEF Padrão) ao encontrar varias portas COM (tentava se conectar sempre na mesma);" +
			 			"\nVSPG-2502: Inserido o label VIA ESTABELECIMENTO e VIA CLIENTE no cupom da Userede;" +
			 			"\nVSPG-2530: Reduzir consumo de CPU para contagem de temporização no botão de processamento (VBIButtonTimer);" +
			 			"\nVSPG-2531: Corrigindo duplicidade da geração do NSU;" +
			 			"\nVSPG-2560: Transações geradas pelo V$PagueServer estava filtrando erroneamente as informações de PARAMETRO_SEQUENCIAL;" +
			 			"\nVSPG-2617: Ajustar validade dos mapas de bits semente da Adiq e Bradesco;" +
			 			"\nVSPG-2633: Enviando Estabelecimento, Loja e Terminal no serviço de ativação para evitar select duplicado (VALOR_LOJA_TERMINAL_V8) no V$PagueServer;" +
			 			"\nVSPG-2634: Implementada tag com nome da rede Softnex;" +
			 			"\nVSPG-2635: Retirado da Softnex a inclusão e remoção do prefixo do pacote trafegado." +
			 			"" +
		 		"");
		 
		 // One line under the header, with no dash.
		 io_version.AboutAdd("4.2.923","" +
			 		"01/02/2022:" +
			 		"\nVSPG-2656: Incluindo o campo TERMINAL no comprovante da Userede." +
		 			"" +
		 		"");
		 
		 // One line under the header, with no dash.
		 io_version.AboutAdd("4.2.924","" +
			 		"03/02/2022:" +
			 		"\nVSPG-2664: ERRO TRANS. TENTE NOVAMENTE quando utilizando cartão magnético." +
		 			"" +
		 		"");
		 
		 // The text records a rollback and points to a later version instead of listing changes.
		 // No "\n" separates the header from that sentence.
		 io_version.AboutAdd("4.2.925","" +
			 		"15/02/2022:" +
			 		"Houve rollback desta versão por problema de performance em um select de VALOR_LOJA_TERMINAL_V8. A correção está na versão 4.2.927" + 
		 			"" +
		 		"");
		 
		 // One item follows the header directly in the joined text.
		 io_version.AboutAdd("4.2.926","" +
			 		"16/02/2022 GMUDE emergencial:" +
			 		"VSPG-2689: Correção do DE48 Subcampo 031 onde ocorria timeout (TO) com o GPOS700." + 
		 			"" +
		 		"");
		 
		 // The whole note is a header followed by the word Rollback.
		 io_version.AboutAdd("4.2.927","" +
			 		"17/02/2022 GMUDE emergencial:" +
			 		"Rollback." + 
		 			"" +
		 		"");
		 
		 // Same one-word rollback note as the previous key, under a different header.
		 io_version.AboutAdd("4.2.928","" +
			 		"03/03/2022" +
			 		"Rollback." +
		 			"" +
		 		"");
		 // Items end with ";" and the next literal carries no "\n", so in the joined value they
		 // run on within one line of text.
		 io_version.AboutAdd("4.2.929","" +
			 		"07/03/2022" +
			 		"VSPG-1718: Corrigido picos de IOPS nos selects de VALOR_LOJA_TRANSACAO_V153 e V263;" +
			 		"VSPG-1751: Corrigir mapas semente da Getnetlac 0298;" +
			 		"VSPG-2448: Ignorando transações digitadas e magnéticas para consulta de endpoint externo;" +
			 		"VSPG-2623: Deixando de executar sincronismo completo e fazendo start apenas nas lojas que houveram mudança ou que entrarão em operação;" +
			 		"VSPG-2631: Corrigida associação na inicialização da Cielo 4101 para TIcket Alimentação com Alelo;" +
			 		"VSPG-2641: Corrigida mensagem de exceção da classe VeSPinpadCompartilhado que ultrapassam a resolução da tela;" +
			 		"VSPG-2643: Corrigido ativação do NFC no PIN-Pad quando utilizando múltiplos cartões;" +
			 		"VSPG-2649: Corrigido para não enviar \"Administração Manutenção Rede\" toda vez que o V$PagueClient é iniciado;" + 
			 		"VSPG-2651: Carregar em memória apenas EC's que transacionaram nas últimas 24 horas. O restante será carregado por demanda;" +
			 		"VSPG-2661: Correção do tamanho da janela no menu Cadastro -> Loja -> Rede" +
			 		"VSPG-2669: Corrigido problema de CARTÃO NÃO CADASTRADO para a Telenet;" +
			 		"VSPG-2682: Atualizando VALOR_LOJA_TRANSACAO.Data_Atual sempre que houver alteração em qual VALOR_LOJA_TRANSACAO_BITS da transação ligada a ela;" +
			 		"VSPG-2683: Incluindo colunas faltantes na view VALOR_LOJA_TRANSACAO_V775;" +
			 		"VSPG-2686: Recriando VALOR_LOJA_TRANSACAO_V775 para trazer também as transações pendentes;" +
			 		"VSPG-2691: Melhorando a performance na pesquisa de VALOR_LOJA_TRANSACAO_V200;" +
			 		"VSPG-2694: Corrigindo erro de BLOCO INVÁLIDO em uma inicialização específica da Cielo 4101;" +
			 		"VSPG-2695: Corrigido timeout (TO) na transação de Administração Manutenção Rede;" + 
			 		"VSPG-2696: Correção de repetição de porta COM disponíveis no Sistema Operacional;" +
			 		"VSPG-2697: Corrigindo performance no select em VALOR_LOJA_TERMINAL_V8 para que os terminais consigam fazer ativação;" +
			 		"VSPG-2701: Recriar VALOR_LOJA_TRANSACAO_V775 no script automático;" +
			 		"VSPG-2704: Corrigidos selects que não usam PreparedStatement (VALOR_LOJA_V8 e VALOR_LOJA_REDE_V8);" +
			 		"VSPG-2714: Retirado HINT no select que busca a versão dos parâmetros globais por EC/Loja/Rede/Versão;" +
			 		"VSPG-2715: Corrigindo ponto de carregamento da estrutura com as transações pendentes do terminal a serem tratadas com 3ª perna;" +
			 		"VSPG-3029: Corrigido looping na ativação no V$PagueServer." +
		 			"" +
		 		"");
		 // A single item after the header.
		 io_version.AboutAdd("4.2.930","" +
		 		"11/03/2022" +
		 		"VSPG-3048: Voltando a consultar VALOR_LOJA_TRANSACAO_V200 diretamente devido ao alto consumo na implementação do VSPG-2715." +
		 		"" +
	 		"");
		 // A single item after the header.
		 io_version.AboutAdd("4.2.931","" +
		 		"21/03/2022" +
		 		"VSPG-1513: Implementação TLS." +
		 		"" +
	 		"");
		 // Each item literal ends with "\n", so the items stack one per line under the header.
		 io_version.AboutAdd("4.2.932","" +
		 		"22/03/2022" +
		 		"VSPG-1513: [PCI-DSS] Implementar ELB com TLS 1.2 no V$Pague Server / Client\n" +
		 		"VSPG-2146: Limitar a quantidade de transações apresentadas e incluir data/hora para pesquisa em Transação/Histórico\n" +
		 		"VSPG-2550: [Produção] Analisar caso em que a coleta adicional e produto lojista não estão sendo coletados corretamente.\n" +
		 		"VSPG-2660: Arquivo .conf corrompido gerando a mensagem \"Fim inesperadodo do fluxo de entrada ZLIB\" em venda débito Userede\n" +
		 		"VSPG-2665: Criar black list para um device com as adquirentes que não estão homologadas neste device\n" +
		 		"VSPG-2684: [Produção] Cliente Alfa Loja026- V$Pague 4.2 - Vero - Pré Datado\n" +
		 		"VSPG-2702: [Produção] Cliente Beta/Cliente Gama - V$Pague Client 4.2 - Connect not Executed\n" +
		 		"VSPG-2703: [Produção] Cliente Gama - V$Pague 4.2 - Acknowlodgement received (16) invalid\n" +
		 		"VSPG-2712: [Produção] Cliente Delta - Cartão MultiMais - Cartão Pagar não funciona\n" +
		 		"VSPG-2722: [Produção] Mesmo após a correção do VSPG-2649 o V$PagueClient continua enviando mais de um Administração Manutenção Rede no mesmo dia\n" +
		 		"VSPG-3013: [Produção] Recorrência no select em VALOR_LOJA_TRANSACAO_V210\n" +
		 		"VSPG-3054: Retirar tela de mensagens na abertura do V$PagueConsole quando usando o parâmetro -nolock\n" +
		 		"VSPG-3042: Sumindo NOME/MAC do terminal\n" +
		 		"VSPG-3058: [PROC VBITransacaoPendenteAutomaticoTratar] Implementar para enviar 3 tentativas a cada 1 hora após o envio automático do V$PagueServer e após a 3 tentativa, enviar a cada 24 horas\n" +
		 		"VSPG-3059: [Userede] Problema ao desmontar o pacote no V$PagueServer gerando TO mesmo o VBIRouter aprovando as transações e não trocando de VBIRouter após o TO\n" +
		 		"VSPG-3060: [Produção] Validar transações repetidas(Valor, Tipo_Transacao, Tipo_Cartao, Cartão) para um determinado Estabelecimento." +
		 		"" +
	 		"");
		 // Two items, the first ending with ";\n".
		 io_version.AboutAdd("4.2.933","" +
			 	"23/03/2022\n" +
			 	"VSPG-3170: [Produção] Limitar a quantidade de transações apresentadas e incluir data/hora para pesquisa em Transação/Histórico;\n" +
			 	"VSPG-3171: Pool de Conexões: voltar para a implementação que abre e fecha conexões." +
				"" +
		 "");
		 
		 // Seven items, each ending with ";\n" except the last.
		 io_version.AboutAdd("4.2.934","" +
				 	"04/04/2022\n" +
				 	"VSPG-2687: Corrigida a demora de criação de conexões com a base de dados (pool de conexões);\n" +
				 	"VSPG-3043: Alterar o SQL em VALOR_LOJA_TRANSACAO_V957 de valor fixo para Statement;\n" +
				 	"VSPG-3113: Nomenclatura divergente Console x Cupom;\n" +
				 	"VSPG-3118: Corrigindo número do cartão em aberto no V$PagueClient TEF Padrão;\n" +
				 	"VSPG-3190: Corrigido problema na reconexão quando utilizando certificado auto assinado após reinício do V$PagueServer;\n" +
				 	"VSPG-3196: Incluir nova funcionalidade na procedure VBITransacaoPendenteAutomaticoTratar para fechamento automático de transações que estão pendentes de tratamento há mais de 45 dias na VALOR_LOJA_TRANSACAO_V210;\n" +
				 	"VSPG-3205: Ajuste na Trigger da Tabela VALOR_LOJA_TRANSACAO_NSU para permitir que o NSU volte para 1 mesmo antes de chegar no limite final de 999999." +
					"" +
			 "");
		 
		 // A header and the single word Rollback.
		 io_version.AboutAdd("4.2.935","" +
				 	"12/04/2022\n" +
				 	"Rollback." +
				 "");
		 
		 // Five items, each ending with ";\n" except the last.
		 io_version.AboutAdd("4.2.936","" +
			 	"13/04/2022\n" +
			 	"VSPG-3030: [Produção] Alteração de Número Lógico causou looping no tratamento de transação com o NL antigo;\n" +
			 	"VSPG-3172: Como Desenvolvedor, implementar configuração na loja para permitir bloquear repetição de transação com os mesmo dados;\n" +
			 	"VSPG-3192: [Produção] Problemas com a filtragem da transação (Parametro e Bits), quando melhor taxa ativa, porem sem conexão com o Nataxa;\n" +
			 	"VSPG-3218: [Produção] Ao digitar o CPF o V$PagueClient esta tornando obrigatória a digitação, mesmo não obrigatória na configuração;\n" +
			 	"VSPG-3236: Limpando os comprovantes quando houver exceção na transação para que ele não seja impresso no V$PagueClient" +
				"" +
		 "");
		 
		 // A single item after the header.
		 io_version.AboutAdd("4.2.937","" +
			 	"27/04/2022\n" +
			 	"VSPG-3327: Corrigindo deadlock na inicialização da Getnetlac" +
				"" +
		 "");
		 
		 // Two items after the header.
		 io_version.AboutAdd("4.2.938","" +
			 	"20/05/2022\n" +
			 	"VSPG-3215: Tentando conectar 4 vezes no modo DRIVER;\n" +
			 	"VSPG-3389: Voltando o pool a abrir e fechar conexões." +
				"" +
		 "");
		 
		 // A single item after the header.
		 io_version.AboutAdd("4.2.939","" +
			 	"24/05/2022\n" +
			 	"VSPG-3235: Implementação do PIX na Shipay." +
				"" +
		 "");
		 // A single item after the header.
		 io_version.AboutAdd("4.2.940","" +
				 	"07/06/2022\n" +
				 	"VSPG-3600: Implementado para que o V$PagueServer que originou a transação tenha até 2 minutos para tratar o timeout. Depois deste tempo é aberto para os demais servidores." +
					"" +
			 "");
		 // A single item after the header.
		 io_version.AboutAdd("4.2.941","" +
				 	"09/06/2022\n" +
				 	"VSPG-3336: [Produção] Problema de TO ao realizar venda com Alelo Auto." +
					"" +
			 "");
		 // A single item after the header.
		 io_version.AboutAdd("4.2.942","" +
				 	"15/06/2022\n" +
				 	"VSPG-3629: [Produção] Erro ao invocar o BIT060 em transações com cartão Alelo Auto, sem indicar coleta de informação na DF70." +
					"" +
			 "");
		 // Twenty-three items, each a separate literal ending with ";\n" except the last.
		 io_version.AboutAdd("4.2.943","" +
				 	"27/06/2022\n" +
				 	"VSPG-2666: Entrada da Cielo na versão 4106 (BM);\n" +
				 	"VSPG-2666: Entrada da Getnetlac na versão 0303 (BM);\n" +
				 	"VSPG-2666: Entrada da Safrapay na versão 0116 (BM);\n" +
				 	"VSPG-1520: Implementar download assíncrono do .conf para que não onere a transação;\n" +
				 	"VSPG-1564: Adicionando tag 84 na Stone 0310;\n" +
				 	"VSPG-3050: Recriando VALOR_LOJA_TRANSACAO_V740 para identificar alteração também nos terminais de uma loja;\n" +
				 	"VSPG-3195: Corrigindo o GIVEN FINAL BLOCK ao gerar o layout PDF;\n" +
				 	"VSPG-3198: Deixando de instanciar janela quando envia a transação para o servidor;\n" +
				 	"VSPG-3215: Tentando conectar 4 vezes no servidor quando for modo DRIVER;\n" +
				 	"VSPG-3240: Limpando dados do cartão para a nova leitura;\n" +
				 	"VSPG-3329: Aumentando range da lista para a Stone 0310;\n" +
				 	"VSPG-3377: Deletando o .conf quando erro ao carregá-lo do disco para forçar receber um novo do servidor;\n" +
				 	"VSPG-3379: Validando se há mais de um terminal cadastrado com nome igual porém macs diferentes mas válidos (recebidos na lista do serviço identificar);\n" +
				 	"VSPG-3389: Criando pool de conexões dinâmico conforme ambiente onde o servidor está sendo executado;\n" +
				 	"VSPG-3405: Corrigindo para não remover a lista de portas COM após realizar uma transação que não utiliza PIN-Pad;\n" +
				 	"VSPG-3412: Corrigido um possível fechamento da porta listen do V$PagueServer;\n" +
				 	"VSPG-3541: Corrigindo e-mail com prefixo UNKNOW;\n" +
				 	"VSPG-3558: Aumentando os logs do V$PagueClient e V$PagueServer para 10 arquivos com 50Mb cada um;\n" +
				 	"VSPG-3566: Correção de BUG ao remover PIN-Pad no meio de uma transação PIX;\n" +
				 	"VSPG-3574: Correção para imprimir corretamente a via escolhida;\n" +
				 	"VSPG-3598: Bug ao executar uma transação de cancelamento de PIX sem passar a tag transacao_opcao;\n" +
				 	"VSPG-3613: Entregar TxId da Stone para a Aplicação Comercial, para efeito de conciliação;\n" +
				 	"VSPG-3641: Correção para forçar o download do .conf se os parâmetros estiverem desatualizados na 3ª perna ou se a adquirente que fez a transação estiver desabilitada." +
					"" +
			 "");
		 // A single item after the header.
		 io_version.AboutAdd("4.2.944","" +
				 	"05/07/2022\n" +
				 	"VSPG-3697: Baixando o keep alive de conexão do V$PagueClient com o V$PagueServer de 30 para 5 segundos." +
					"" +
			 "");
		 // Seven items, each ending with "\n" except the last.
		 io_version.AboutAdd("4.2.945","" +
				 	"12/07/2022\n" +
				 	"VSPG-3604: Versão do V$PagueClient na base de dados\n" +
				 	"VSPG-3686: 4x tentativas com Stop no try/catch\n" +
				 	"VSPG-3696: Criando N threads para aceitar conexões no V$PagueClient para modo DRIVER\n" +
				 	"VSPG-3671: [Produção] Problemas ao verificar coleta do 'Valor de Entrada': Nível BITS e/ou PARÂMETROS não podem estar vazios. (Mensagem ocorrendo a todo momento)\n" +
				 	"VSPG-3638: Correção para usar a porta COM fixa\n" +
				 	"VSPG-3658: Evitando erro quando coletando campo não habilitado na aplicação comercial\n" +
				 	"VSPG-3646: Como Desenvolvedor, verificar \"travamento\" da aplicação V$PagueClient ao fazer transação de Pré-Autorização Solicitar" +
					"" +
			 "");
		 // Two items after the header.
		 io_version.AboutAdd("4.2.946","" +
				 	"18/07/2022\n" +
				 	"VSPG-3736: Aumentando o ServerSocket.backlog para aceitar mais conexões simultâneas;\n" +
				 	"VSPG-3741: Correção da tela Cadastro -> Loja -> Rede para permitir mudar a versão de uma adquirente." +
					"" +
			 "");
		 
		 // The note lists bare identifiers, one per line, with no description attached to any of
		 // them.
		 io_version.AboutAdd("4.2.947","" +
				 	"26/07/2022\n" +
				 	"VSPG-3049\n" +
				 	"VSPG-3027\n" +
				 	"VSPG-3572\n" +
				 	"VSPG-3595\n" +
				 	"VSPG-3674\n" +
				 	"VSPG-3671\n" +
				 	"VSPG-3681\n" +
				 	"VSPG-3634\n" +
				 	"VSPG-2716\n" +
				 	"VSPG-3407\n" +
				 	"VSPG-3665\n" +
				 	"VSPG-3668\n" +
				 	"VSPG-3713\n" +
				 	"VSPG-3694\n" +
				 	"VSPG-3690\n" +
				 	"VSPG-3382\n" +
				 	"VSPG-3757\n" +
				 	"VSPG-3704\n" +
				 	"VSPG-3738\n" +
				 	"VSPG-3414\n" +
				 	"VSPG-3683\n" +
				 	"VSPG-3699\n" +
				 	"VSPG-3702\n" +
				 	"VSPG-3633\n" +
				 	"VSPG-3707\n" +
					"" +
			 "");
		 // Two bare identifiers after the header.
		 io_version.AboutAdd("4.2.948","" +
				 	"27/07/2022\n" +
				 	"VSPG-3722\n" +
				 	"VSPG-3730" +
					"" +
			 "");
		 
		 // Seven items, each ending with "\n" except the last.
		 io_version.AboutAdd("4.2.949","" +
					"02/08/2022\n" +
				 	"VSPG-3798: Carregando loja X de Y (total)\n" +
				 	"VSPG-3795: Gravar log de autenticação do usuário somente se demorou mais de 1 segundo\n" +
				 	"VSPG-3771: Relatório mudando de Shipay para PIX\n" +
				 	"VSPG-3759: Parâmetro para task que envia 3ª perna de confirmação\n" +
				 	"VSPG-3779: PreCheck da atualização automática será executado somente se a versão for maior que a da base de dados\n" +
				 	"VSPG-3889: Pausar sincronismo durante a sua execução. Criada nova flag!\n" +
				 	"VSPG-3890: Ajuste na V153 incluindo HINT" +
					"" +
			 "");
			 // A single item after the header.
			 io_version.AboutAdd("4.2.950","" +
					"03/08/2022\n" +
				 	"VSPG-3896: Criando hint para desempenho da VALOR_LOJA_TRANSACAO_V153" +
					"" +
			 "");
			 // Thirteen items, each ending with "\n" except the last.
			 io_version.AboutAdd("4.2.951","" +
					"15/08/2022\n" +
					"VSPG-3614: Tornando assíncrona a comunicação com o PINPad\n" +
					"VSPG-3752: Correção de nullpointerexception no sincronismo e fazendo com que ele não pare caso dê erro em algum carregamento\n" +
					"VSPG-3711: Liberando conexão pool após desconectar\n" +
					"VSPG-3739: Corrigindo NullPointerException na lista de transações pendentes\n" +
					"VSPG-381-USEREDE-DEV: Entrada da versão 7.01 da Rede\n" +
					"VSPG-3691: Corrigido concurrent modification exception\n" +
					"VSPG-3767: Corrigido BIT120 para gravar corretamente o responsecode retornado pela Shipay\n" +
					"VSPG-3709: Deixando de enviar desfazimento se não tem um order_id na Shipay\n" +
					"VSPG-3774: Gravando a URL na exceção\n" +
					"VSPG-3770: Inserção assíncrona nos logs com a base de dados\n" +
					"VSPG-3685: Correção de comprovante Voucher Userede - Saldo exibido na via do Estabelecimento\n" +
					"VSPG-3603: Melhoria nas querys do relatório" +
					"" +
		"");
			// A single item after the header.
			io_version.AboutAdd("4.2.952","" +
					"18/08/2022\n" +
					"VSPG-3920: Corrigido para que apenas o servidor que gerou a transação de PIX realize a consulta" +
					"" +
			"");
			// Bare identifiers, one per line. The blank line inside the expression lies outside
			// any literal, so it has no effect on the text.
			io_version.AboutAdd("4.2.953","" +
					"23/08/2022\n" +
					"VSPG-3898\n" +
					"VSPG-3601\n" +
					"VSPG-3836\n" +
					"VSPG-3737\n" +
					"VSPG-3921\n" +
					"VSPG-3802\n" +
					"VSPG-3803\n" +
					"VSPG-3712\n" +
					"VSPG-3897\n" +
					"VSPG-3906\n" +
					"VSPG-3964" +
					
					"" +
					"");
			
			// Nine bare identifiers after the header.
			io_version.AboutAdd("4.2.954","" +
					"30/08/2022\n" +
					"VSPG-3703\n" +
					"VSPG-3673\n" +
					"VSPG-3758\n" +
					"VSPG-3960\n" +
					"VSPG-3963\n" +
					"VSPG-3932\n" +
					"VSPG-3958\n" +
					"VSPG-3955\n" +
					"VSPG-3717" +
					
					"" +
					"");
			
			// Fifteen bare identifiers after the header.
			io_version.AboutAdd("4.2.955","" +
					"12/09/2022\n" +
					"VSPG-3546\n" +
					"VSPG-3905\n" +
					"VSPG-3998\n" +
					"VSPG-4070\n" +
					"VSPG-3967\n" +
					"VSPG-3742\n" +
					"VSPG-3753\n" +
					"VSPG-3949\n" +
					"VSPG-3724\n" +
					"VSPG-3983\n" +
					"VSPG-3980\n" +
					"VSPG-3999\n" +
					"VSPG-2721\n" +
					"VSPG-4085\n" +
					"VSPG-4087" +
					
					"" +
					"");
			
			// Four bare identifiers after the header.
			io_version.AboutAdd("4.2.956","" +
					"20/09/2022\n" +
					"VSPG-3972\n" +
					"VSPG-3973\n" +
					"VSPG-4072\n" +
					"VSPG-4079" +
					
					"" +
					"");
			// Nine bare identifiers after the header.
			io_version.AboutAdd("4.2.957","" +
					"27/09/2022\n" +
					"VSPG-4073\n" +
					"VSPG-4110\n" +
					"VSPG-4108\n" +
					"VSPG-3919\n" +
					"VSPG-4117\n" +
					"VSPG-3696\n" +
					"VSPG-4111\n" +
					"VSPG-4093\n" +
					"VSPG-3977" +
					
					"" +
					"");
			// Added before the 4.2.958 entry, so source order here is not numeric order. The next
			// call repeats these five items and then adds a second day group.
			io_version.AboutAdd("4.2.999","" +
					"06/10/2022\n" +
					"VSPG-3888: Implementação do cache Redis como repositório de configurações ao invés da memória local do servidor;\n" +
					"VSPG-4120: Criando contexto transacional para otimização das consultas no cache Redis;\n" +
					"VSPG-4150: Criando escopo transacional do Redis para saber a quantidade de comandos usados no Redis em uma transação;\n" +
					"VSPG-4158: Corrigindo o Jump de Conexões com as adquirentes na versão do cache;" +
					"VSPG-4161: [VSPG-4120] Instancia única do cache Redis por transação/thread." +
					
					"" +
					"");
			// Java limits a compile-time constant string to 65535 bytes in its modified UTF-8
			// form, and each accented letter takes two of those bytes. A folded chain like this
			// one has to stay under that limit.
			io_version.AboutAdd("4.2.958","" +
					"06/10/2022\n" +
					"VSPG-3888: Implementação do cache Redis como repositório de configurações ao invés da memória local do servidor;\n" +
					"VSPG-4120: Criando contexto transacional para otimização das consultas no cache Redis;\n" +
					"VSPG-4150: Criando escopo transacional do Redis para saber a quantidade de comandos usados no Redis em uma transação;\n" +
					"VSPG-4158: Corrigindo o Jump de Conexões com as adquirentes na versão do cache;" +
					"VSPG-4161: [VSPG-4120] Instancia única do cache Redis por transação/thread." +
					"24/10/2022\n" +
					"VSPG-4130\n" +
					"VSPG-4089\n" +
					"VSPG-1039\n" +
					"VSPG-3985\n" +
					"VSPG-3986\n" +
					"VSPG-3682\n" +
					"VSPG-4151\n" +
					"VSPG-4140\n" +
					"VSPG-4142\n" +
					"VSPG-4114\n" +
					"VSPG-4187\n" +
					"VSPG-4186\n" +
					"VSPG-4123\n" +
					"VSPG-3974\n" +
					"VSPG-4069\n" +
					"VSPG-4137\n" +
					"VSPG-4121\n" +
					"VSPG-4125\n" +
					"VSPG-4129\n" +
					"VSPG-4141\n" +
					"VSPG-4152\n" +
					"VSPG-4155\n" +
					"VSPG-4183\n" +
					"VSPG-4143" +
					"" +
					"");
			// Three identifiers, the last followed by "\n", so this text ends with a line break.
			io_version.AboutAdd("4.2.959","" +
					"27/10/2022\n" +
					"VSPG-4206\n" +
					"VSPG-4235\n" +
					"VSPG-4237\n" +
					"" +
					"");
			// Fifteen lines after the header. Some carry a description after a colon and the rest
			// are bare identifiers.
			io_version.AboutAdd("4.2.960","" +
					"08/11/2022\n" +
					"VSPG-4092\n" +
					"VSPG-4120: Retirado 100% da configuração em memória devido a implementação do cache Redis;\n" +
					"VSPG-4153\n" +
					"VSPG-4157\n" +
					"VSPG-4162\n" +
					"VSPG-4188: Novo relatório de Bandeiras\n" +
					"VSPG-4220: Correção no GP para confirmar somente transações aprovadas\n" +
					"VSPG-4224\n" +
					"VSPG-4228\n" +
					"VSPG-4229\n" +
					"VSPG-4235\n" +
					"VSPG-4241\n" +
					"VSPG-4243\n" +
					"VSPG-4248\n" +
					"VSPG-4265\n" +
					"" +
					"");
			// Fifteen bare identifiers after the header, the last followed by "\n".
			io_version.AboutAdd("4.2.961","" +
					"21/11/2022\n" +
					"VSPG-3417\n" +
					"VSPG-4205\n" +
					"VSPG-4219\n" +
					"VSPG-4231\n" +
					"VSPG-4251\n" +
					"VSPG-4270\n" +
					"VSPG-4268\n" +
					"VSPG-4272\n" +
					"VSPG-4271\n" +
					"VSPG-4238\n" +
					"VSPG-4274\n" +
					"VSPG-4319\n" +
					"VSPG-4204\n" +
					"VSPG-4323\n" +
					"VSPG-4273\n" +
					"" +
					"");
			// Seven bare identifiers after the header, the last followed by "\n".
			io_version.AboutAdd("4.2.962","" +
					"17/01/2022\n" +
					"VSPG-3769\n" +
					"VSPG-4336\n" +
					"VSPG-4339\n" +
					"VSPG-4345\n" +
					"VSPG-4390\n" +
					"VSPG-4417\n" +
					"VSPG-4439\n" +
					"" +
					"");
			// The first key of the 4.3 series, with three identifiers after the header.
			io_version.AboutAdd("4.3.0","" +
					"13/02/2023\n" +
					"VSPG-4344\n" +
					"VSPG-4429\n" +
					"VSPG-4452\n" +
					"" +
					"");
			// The last entry. Its key matches the version passed to super above, and its text is
			// only a header.
			io_version.AboutAdd("4.3.2","" +
					"13/02/2023"
					+ "");
		
	}
}
