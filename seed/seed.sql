-- Semente legível dos arquivos de dados da pasta de trabalho (app/UG.zip e app/baseInicial.zip).
-- seed/gerar.jsh cria com ela uma base Derby (unidade SagresPU, hbm2ddl create) e exporta as
-- tabelas com o código do próprio sistema (FileSerializer + ZipArchiver), como o GeradorDados.
-- Os ids são gerados pelo banco (identity); o LoginFrame os descarta ao importar.

-- ===================================================================================
-- UG.zip: unidades gestoras e suas unidades administrativas (banco principal)
-- ===================================================================================

INSERT INTO TCE.TIPO_ADMINISTRACAO (DE_TIPOADMINISTRACAO) VALUES
    ('Administração Direta'),
    ('Administração Indireta');

INSERT INTO TCE.TIPO_DESCENTRALIZACAO (DE_TIPODESCENTRALIZACAO) VALUES
    ('Centralizada'),
    ('Descentralizada');

-- Todas chegam não liberadas (ST_SITUACAO = 0): o usuário libera a sua pelo botão
-- "adicionar unidade gestora" da janela de login, informando o código.
INSERT INTO TCE.CODIGO_UGESTORA
    (NU_UGESTORA, DE_UGESTORA, ST_SITUACAO, DT_ANOINICIAL, DT_MESINICIAL, ID_TIPOADMINISTRACAO, ID_TIPODESCENTRALIZACAO)
VALUES
    ('201001', 'Prefeitura Municipal de Exemplo', 0, 2014, 1,
        (SELECT ID_TIPOADMINISTRACAO FROM TCE.TIPO_ADMINISTRACAO WHERE DE_TIPOADMINISTRACAO = 'Administração Direta'),
        (SELECT ID_TIPODESCENTRALIZACAO FROM TCE.TIPO_DESCENTRALIZACAO WHERE DE_TIPODESCENTRALIZACAO = 'Centralizada')),
    ('201002', 'Câmara Municipal de Exemplo', 0, 2014, 1,
        (SELECT ID_TIPOADMINISTRACAO FROM TCE.TIPO_ADMINISTRACAO WHERE DE_TIPOADMINISTRACAO = 'Administração Direta'),
        (SELECT ID_TIPODESCENTRALIZACAO FROM TCE.TIPO_DESCENTRALIZACAO WHERE DE_TIPODESCENTRALIZACAO = 'Centralizada')),
    ('201003', 'Instituto de Previdência de Exemplo', 0, 2014, 3,
        (SELECT ID_TIPOADMINISTRACAO FROM TCE.TIPO_ADMINISTRACAO WHERE DE_TIPOADMINISTRACAO = 'Administração Indireta'),
        (SELECT ID_TIPODESCENTRALIZACAO FROM TCE.TIPO_DESCENTRALIZACAO WHERE DE_TIPODESCENTRALIZACAO = 'Descentralizada'));

INSERT INTO TCE.CODIGO_UGESTORAADM
    (NU_UGESTORA, NU_CODUGESTORAADM, DE_CODUGESTORAADM, ST_CODUGESTORAADM, ID_CODUGESTORA)
    SELECT NU_UGESTORA, '201101', 'Secretaria Municipal de Administração', TRUE, ID_CODUGESTORA
    FROM TCE.CODIGO_UGESTORA WHERE NU_UGESTORA = '201001';
INSERT INTO TCE.CODIGO_UGESTORAADM
    (NU_UGESTORA, NU_CODUGESTORAADM, DE_CODUGESTORAADM, ST_CODUGESTORAADM, ID_CODUGESTORA)
    SELECT NU_UGESTORA, '201102', 'Secretaria Municipal de Educação', TRUE, ID_CODUGESTORA
    FROM TCE.CODIGO_UGESTORA WHERE NU_UGESTORA = '201001';
INSERT INTO TCE.CODIGO_UGESTORAADM
    (NU_UGESTORA, NU_CODUGESTORAADM, DE_CODUGESTORAADM, ST_CODUGESTORAADM, ID_CODUGESTORA)
    SELECT NU_UGESTORA, '201201', 'Câmara Municipal de Exemplo', TRUE, ID_CODUGESTORA
    FROM TCE.CODIGO_UGESTORA WHERE NU_UGESTORA = '201002';
INSERT INTO TCE.CODIGO_UGESTORAADM
    (NU_UGESTORA, NU_CODUGESTORAADM, DE_CODUGESTORAADM, ST_CODUGESTORAADM, ID_CODUGESTORA)
    SELECT NU_UGESTORA, '201301', 'Instituto de Previdência de Exemplo', TRUE, ID_CODUGESTORA
    FROM TCE.CODIGO_UGESTORA WHERE NU_UGESTORA = '201003';

-- ===================================================================================
-- baseInicial.zip: tabelas de domínio carregadas na base de cada UG no primeiro login
-- (TipoAdministracao acima também vai para ela)
-- ===================================================================================

INSERT INTO TCE.CONTROLE_TABELA (DE_TABELA) VALUES
    ('Tipo de Administração'),
    ('Tipo de Ato de Pessoal'),
    ('Tipo de Escolaridade'),
    ('Tipo de Folha'),
    ('Tipo de Fonte de Recurso'),
    ('Tipo de Motivo de Inativação'),
    ('Tipo de Regime Previdenciário'),
    ('Tipo de Regime de Trabalho'),
    ('Tipo de Relação de Parentesco'),
    ('Tipo de Situação Funcional'),
    ('Tipo de Vínculo'),
    ('Código de UF'),
    ('Código de Banco');

INSERT INTO TCE.CODIGO_UF (SG_UF) VALUES
    ('AC'), ('AL'), ('AP'), ('AM'), ('BA'), ('CE'), ('DF'), ('ES'), ('GO'),
    ('MA'), ('MT'), ('MS'), ('MG'), ('PA'), ('PB'), ('PR'), ('PE'), ('PI'),
    ('RJ'), ('RN'), ('RS'), ('RO'), ('RR'), ('SC'), ('SP'), ('SE'), ('TO');

INSERT INTO TCE.CODIGO_BANCO (DE_BANCO) VALUES
    ('001 - Banco do Brasil S.A.'),
    ('033 - Banco Santander (Brasil) S.A.'),
    ('104 - Caixa Econômica Federal'),
    ('237 - Banco Bradesco S.A.'),
    ('341 - Itaú Unibanco S.A.');

INSERT INTO TCE.TIPO_VINCULO (NU_TIPOVINCULO, DE_TIPOVINCULO) VALUES
    (1, 'Efetivo'),
    (2, 'Cargo em comissão'),
    (3, 'Contratado por tempo determinado'),
    (4, 'Eletivo'),
    (5, 'Empregado público (CLT)');

INSERT INTO TCE.TIPO_ESCOLARIDADE (NU_TIPOESCOLARIDADE, DE_TIPOESCOLARIDADE) VALUES
    (1, 'Ensino fundamental incompleto'),
    (2, 'Ensino fundamental completo'),
    (3, 'Ensino médio completo'),
    (4, 'Ensino superior completo'),
    (5, 'Pós-graduação');

INSERT INTO TCE.TIPO_REGIMETRABALHO (NU_TIPOREGIMETRABALHO, DE_TIPOREGIMETRABALHO) VALUES
    (1, 'Estatutário'),
    (2, 'Celetista (CLT)'),
    (3, 'Administrativo especial');

INSERT INTO TCE.TIPO_REGIMEPREVIDENCIARIO (NU_TIPOREGIMEPREVIDENCIARIO, DE_TIPOREGIMEPREVIDENCIARIO) VALUES
    (1, 'Regime Geral de Previdência Social (INSS)'),
    (2, 'Regime Próprio de Previdência Social');

INSERT INTO TCE.TIPO_RELACAOPARENTESCO (NU_TIPORELACAOPARENTESCO, DE_TIPORELACAOPARENTESCO) VALUES
    (1, 'Cônjuge'),
    (2, 'Companheiro(a)'),
    (3, 'Filho(a)'),
    (4, 'Enteado(a)'),
    (5, 'Pai ou mãe'),
    (6, 'Menor sob guarda ou tutela');

INSERT INTO TCE.TIPO_ATOPESSOAL (NU_TIPOATOPESSOAL, DE_TIPOATOPESSOAL) VALUES
    (1, 'Nomeação'),
    (2, 'Contratação'),
    (3, 'Exoneração'),
    (4, 'Demissão'),
    (5, 'Aposentadoria'),
    (6, 'Cessão');

INSERT INTO TCE.TIPO_MOTIVOINATIVACAO (NU_TIPOMOTIVOINATIVACAO, DE_TIPOMOTIVOINATIVACAO) VALUES
    (1, 'Aposentadoria voluntária'),
    (2, 'Aposentadoria compulsória'),
    (3, 'Aposentadoria por invalidez'),
    (4, 'Falecimento');

INSERT INTO TCE.TIPO_FOLHA (NU_TIPOFOLHA, DE_TIPOFOLHA) VALUES
    (1, 'Normal'),
    (2, 'Complementar'),
    (3, 'Décimo terceiro'),
    (4, 'Férias'),
    (5, 'Rescisão');

-- 2 = pensionista (ServidorDao e RecordValidator comparam o número com 2)
INSERT INTO TCE.TIPO_SITUACAOFUNCIONAL (NU_TIPOSITUACAOFUNCIONAL, DE_TIPOSITUACAOFUNCIONAL) VALUES
    (1, 'Ativo'),
    (2, 'Pensionista'),
    (3, 'Inativo');

INSERT INTO TCE.TIPO_FONTERECURSO (NU_TIPOFONTERECURSO, DE_TIPOFONTERECURSO) VALUES
    (1, 'Recursos próprios'),
    (2, 'FUNDEB'),
    (3, 'Sistema Único de Saúde (SUS)'),
    (4, 'Assistência social'),
    (5, 'Outras fontes');

-- Arquivos intermediários lidos em <UG>/Importar/<codigoUG><MM><AAAA><NM_ARQUIVO>, na ordem
-- NU_ORDEM_IMPORTACAO (as referências vêm antes de quem as usa). NU_TAM_LINHA = maior coluna
-- final das anotações @FileColumn da entidade. Só as entidades que o TableImporter lê (@FileColumn).
INSERT INTO TCE.CLASSE_IMPORTACAO (NM_CLASSE, NU_TAM_LINHA, CS_PERIODO, NU_ORDEM_IMPORTACAO, NM_ARQUIVO, ST_IMPORTACAO) VALUES
    ('Lotacao',             77, 'mensal', 1, 'LOTACAO.txt',            'S'),
    ('Cargo',              234, 'mensal', 2, 'CARGO.txt',              'S'),
    ('Servidor',           486, 'mensal', 3, 'SERVIDOR.txt',           'S'),
    ('HistoricoFuncional',  70, 'mensal', 4, 'HISTORICOFUNCIONAL.txt', 'S'),
    ('Dependente',         140, 'mensal', 5, 'DEPENDENTE.txt',         'S'),
    ('FolhaPagamento',     211, 'mensal', 6, 'FOLHAPAGAMENTO.txt',     'S');

INSERT INTO TCE.CLASSE_EXPORTACAO (NM_CLASSE, ST_EXPORTACAO) VALUES
    ('Lotacao', 'S'),
    ('Cargo', 'S'),
    ('Servidor', 'S'),
    ('HistoricoFuncional', 'S'),
    ('Dependente', 'S'),
    ('FolhaPagamento', 'S');
