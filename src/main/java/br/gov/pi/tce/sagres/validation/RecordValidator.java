/*
 * Checks the data that one managing unit submitted for a competence month and year, and returns a
 * list of readable messages. Each message describes one rule that a record breaks. The validate
 * method runs one private check per entity type in a fixed order and joins their message lists.
 * Every check asks the EntityManager for records whose anoReferencia and mesReferencia equal the
 * unit's values. Each record is then compared with that competence or with fixed limits. Nothing
 * is written back, so the result depends only on what the queries return.
 */
package br.gov.pi.tce.sagres.validation;

import br.gov.pi.tce.sagres.entity.Dependente;
import br.gov.pi.tce.sagres.entity.FolhaPagamento;
import br.gov.pi.tce.sagres.entity.HistoricoFuncional;
import br.gov.pi.tce.sagres.entity.HistoricoPessoal;
import br.gov.pi.tce.sagres.entity.Servidor;
import br.gov.pi.tce.sagres.entity.UnidadeGestora;
import br.gov.pi.tce.sagres.utilssagres.MedidorTempo;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

import org.apache.log4j.Logger;

/**
 * Realiza a validação dos dados da unidade gestora no mês e ano de competência.
 * 
 */
public class RecordValidator {

	/**
	 * Used by every check to run its HQL query; the constructor requires it to be non-null.
	 */
	private EntityManager entityManager;
	/**
	 * Gives the competence year and month that go into each query's filter, so a validator only
	 * ever sees one unit's period.
	 */
	private UnidadeGestora unidadeGestora;
	private Logger logger = Logger.getLogger(RecordValidator.class);
	/**
	 * Records progress labels only inside validateServidor; no message in the result depends on
	 * it.
	 */
	private MedidorTempo timer = new MedidorTempo();

	/**
	 * Both arguments are assigned before they are checked, but a null in either makes construction
	 * fail with IllegalArgumentException, so a built validator always holds both.
	 */
	public RecordValidator(EntityManager em, UnidadeGestora ug) {
		this.entityManager = em;
		this.unidadeGestora = ug;
		if (em == null) {
			throw new IllegalArgumentException("O EntityManager não pode ser nulo.");
		}
		if (ug == null) {
			throw new IllegalArgumentException("A unidade gestora não pode ser nula.");
		}
	}

	/**
	 * Este método contém a chamada de todos os métodos que efetuam a validação.
	 * 
	 * @return List<String> lista de críticas.
	 */
	public List<String> validate() {
		// Gathers the messages from all sections in the order the checks run, so callers get
		// cargo, servidor, funcional, pessoal, dependente and then folha messages in sequence.
		List<String> listaCriticas = new ArrayList<String>();

		listaCriticas.addAll(validateCargo());
		
		System.out.println("validarCargo-Ok");
		logger.warn("Fim-Cargo!");

		// A "\n" entry goes in as a separator only once some message exists. If a later section
		// adds nothing, separators can repeat, and no separator follows the last section.
		if (!listaCriticas.isEmpty()) {
			listaCriticas.add("\n");
		}

		listaCriticas.addAll(validateServidor());

		System.out.println("validarServidor-Ok");
		logger.warn("Fim-Servidor!");

		if (!listaCriticas.isEmpty()) {
			listaCriticas.add("\n");
		}
		
		listaCriticas.addAll(validateHistoricoFuncional());

		System.out.println("validarHistoricoFuncional-Ok");
		logger.warn("Fim-validarHistoricoFuncional!");

		if (!listaCriticas.isEmpty()) {
			listaCriticas.add("\n");
		}

		listaCriticas.addAll(validateHistoricoPessoal());

		System.out.println("validarHistoricoPessoal-Ok");
		logger.warn("Fim-validarHistoricoPessoal!");
		
		if (!listaCriticas.isEmpty()) {
			listaCriticas.add("\n");
		}

		listaCriticas.addAll(validateDependente());

		System.out.println("validarDependente-Ok");
		logger.warn("Fim-validarDependente");

		if (!listaCriticas.isEmpty()) {
			listaCriticas.add("\n");
		}
		
		listaCriticas.addAll(validateFolhaPagamento());
		
		System.out.println("validarFolhaPagamento-Ok");
		logger.warn("Fim-validarFolhaPagamento");

		return listaCriticas;
	}

	/**
	 * Always returns an empty list, so the first separator appears only after validateServidor has
	 * added something.
	 */
	private List<String> validateCargo() {
		List<String> listaCriticas = new ArrayList<String>();

		// Nenhuma validação de cargo é feita.

		return listaCriticas;
	}
	/**
	 * Loads the functional history rows for the competence. Each row yields at most one message,
	 * because the three tests form an else-if chain.
	 */
	private List<String> validateHistoricoFuncional() {
		List<String> listaCriticas = new ArrayList<String>();

		/*
		 * A data de movimentação do histórico funcional tem que ser menor ou igual ao mês e ano de competência.
		 * O ano da data de movimentação tem que ser maior ou igual a 1900.
		 */

		List<HistoricoFuncional> resultados = entityManager.createQuery("From HistoricoFuncional where anoReferencia = " + unidadeGestora.getAnoReferencia() + 
				" and mesReferencia = "	+ unidadeGestora.getMesReferencia()).getResultList();

		for (HistoricoFuncional historicoFuncional : resultados) {
			if (historicoFuncional != null) {		
				// Date.getYear counts from 1900 and getMonth from zero, hence the +1900 and +1.
				// For example, 2012-06-01 gives 112+1900=2012 and 5+1=6.
				if ((historicoFuncional.getDataAlteracao().getYear() + 1900) > historicoFuncional.getAnoReferencia()) {
					listaCriticas.add("O mês e ano da data de movimentação do histórico funcional (" + historicoFuncional.toString() + ") " +
							"tem que ser menor ou igual ao mês e ano de competência. Para corrigir acesse Informes >> Servidor");
				} else if ((historicoFuncional.getDataAlteracao().getMonth() + 1) > historicoFuncional.getMesReferencia() && 
						(historicoFuncional.getDataAlteracao().getYear() + 1900) == historicoFuncional.getAnoReferencia()) {
					listaCriticas.add("O mês e ano da data de movimentação do histórico funcional (" + historicoFuncional.toString() + ") " +
							"tem que ser menor ou igual ao mês e ano de competência. Para corrigir acesse Informes >> Servidor");
				} else if ((historicoFuncional.getDataAlteracao().getYear() + 1900) < 1900) {
					listaCriticas.add("O ano da data de movimentação do histórico funcional (" + historicoFuncional.toString() + ") " +
							"tem que ser maior que 1900. Para corrigir acesse Informes >> Servidor");
				}
			}
		}

		return listaCriticas;
	}

	/**
	 * Unlike the other checks, this one also reports an empty result. The loop then runs several
	 * independent ifs, so one payroll row can produce up to four messages.
	 */
	private List<String> validateFolhaPagamento() {
		List<String> listaCriticas = new ArrayList<String>();

		/*
		 * A folha de pagamento não pode ser vazia.
		 */

		List<FolhaPagamento> resultados = entityManager.createQuery("From FolhaPagamento where anoReferencia = " + unidadeGestora.getAnoReferencia() + 
				" and mesReferencia = "	+ unidadeGestora.getMesReferencia()).getResultList();
		
		if(resultados.size() == 0){
			listaCriticas.add("A folha de pagamento nao pode ser vazia. Para corrigir acesse Informes >> Folha Pagamento");
		}
		
		for (FolhaPagamento folhaPagamento : resultados) {
			if (folhaPagamento != null) {		
				// anoFolha may be null, and each year test checks for that first, so a row with no
				// year skips the year tests.
				if(folhaPagamento.getAnoFolha() != null && folhaPagamento.getAnoFolha() > folhaPagamento.getAnoReferencia()){
					listaCriticas.add("O ano da folha (" + folhaPagamento.toString() + ") é maior que o ano de competência. Para corrigir acesse Informes >> Folha Pagamento");
				}
				if(folhaPagamento.getAnoFolha() != null && folhaPagamento.getAnoFolha() < 1900){
					listaCriticas.add("O ano da folha (" + folhaPagamento.toString() + ") é inválido. Para corrigir acesse Informes >> Folha Pagamento");
				}
				if(folhaPagamento.getMesFolha() != null && folhaPagamento.getAnoFolha() != null){
					// Needs both month and year. With competence 2012/05, a payroll for 2012/07 is
					// flagged, while one for 2011/07 is not because its year is earlier.
					if(folhaPagamento.getMesFolha() > folhaPagamento.getMesReferencia() && 
					   folhaPagamento.getAnoFolha() >= folhaPagamento.getAnoReferencia()){
						listaCriticas.add("O mês da folha (" + folhaPagamento.toString() + ") é maior que o mês de competência. Para corrigir acesse Informes >> Folha Pagamento");
					}
				}
				if(folhaPagamento.getRemuneracaoLiquida() != null && folhaPagamento.getRemuneracaoTotal() != null){
					// Amounts are compared with compareTo, so scale does not matter: 100.0 and
					// 100.00 count as equal, and only a strictly larger net amount is flagged.
					if(folhaPagamento.getRemuneracaoLiquida().compareTo(folhaPagamento.getRemuneracaoTotal()) > 0){
						listaCriticas.add("A remuneração líquida da folha (" + folhaPagamento.toString() + ") é maior que a remuneração total. Para corrigir acesse Informes >> Folha Pagamento");
					}
				}
			}
		}
		return listaCriticas;
	}


	/**
	 * Validação da Entidade HistoricoPessoal
	 * 
	 * @return List<String> lista de críticas.
	 */
	private List<String> validateHistoricoPessoal() {
		// Uses the same three-step else-if order as validateHistoricoFuncional, with the same year
		// and month arithmetic on dataAlteracao.
		List<String> listaCriticas = new ArrayList<String>();

		/*
		 * A data de movimentação do histórico pessoal tem que ser menor ou igual ao mês e ano de competência.
		 * O ano da data de movimentação tem que ser maior ou igual a 1900.
		 */

		List<HistoricoPessoal> resultados = entityManager.createQuery("From HistoricoPessoal where anoReferencia = " + unidadeGestora.getAnoReferencia() + 
				" and mesReferencia = "	+ unidadeGestora.getMesReferencia()).getResultList();

		for (HistoricoPessoal historicoPessoal : resultados) {
			if (historicoPessoal != null) {		
				if ((historicoPessoal.getDataAlteracao().getYear() + 1900) > historicoPessoal.getAnoReferencia()) {
					listaCriticas.add("O mês e ano da data de alteração do histórico pessoal (" + historicoPessoal.toString() + ") " +
							"tem que ser menor ou igual ao mês e ano de competência. Para corrigir acesse Informes >> Servidor");
				} else if ((historicoPessoal.getDataAlteracao().getMonth() + 1) > historicoPessoal.getMesReferencia() && 
						(historicoPessoal.getDataAlteracao().getYear() + 1900) == historicoPessoal.getAnoReferencia()) {
					listaCriticas.add("O mês e ano da data de alteração do histórico pessoal (" + historicoPessoal.toString() + ") " +
							"tem que ser menor ou igual ao mês e ano de competência. Para corrigir acesse Informes >> Servidor");
				} else if ((historicoPessoal.getDataAlteracao().getYear() + 1900) < 1900) {
					listaCriticas.add("O ano da data de movimentação do histórico pessoal (" + historicoPessoal.toString() + ") " +
							"tem que ser maior que 1900. Para corrigir acesse Informes >> Servidor");
				}
			}
		}

		return listaCriticas;
	}

	/**
	 * Validação da Entidade Servidor
	 * 
	 * @return List<String> lista de críticas.
	 */
	private List<String> validateServidor() {
		List<String> listaCriticas = new ArrayList<String>();


		/*
		 * Todo servidor tem que ter ao menos um registro de histórico pessoal e um de histórico funcional.
		 * Se a situação funcional do servidor é a de número 2, então a matrícula e o nome do servidor que originou o benefício tem que ser informados.
		 * Se a situação funcional do servidor é diferente da de número 2, então a matrícula e o nome do servidor que originou o benefício não podem ser informados
		 * Os CPFs informados para o servidor, para a mãe e para o pai tem que ser válidos.
		 * O ano da data de nascimento do servidor tem que ser maior ou igual a 1900.
		 * O ano da data de óbito do servidor tem que ser maior ou igual a 1900.
		 * A data de óbito do servidor tem que ser maior ou igual a data de nascimento do servidor.
		*/
		
		timer.elapsed("Inicio");
		// Loads every servidor of the competence. Each servidor then costs two more queries, one
		// for personal and one for functional history.
		List<Servidor> resultados = entityManager.createQuery("From Servidor where anoReferencia = " + unidadeGestora.getAnoReferencia() + " and mesReferencia = " + unidadeGestora.getMesReferencia()).getResultList();
		timer.elapsed("Seleção dos servidores ");

		for (Servidor servidor : resultados) {
			if (servidor != null) {
				// Both history queries filter only by servidor id, not by competence, so history
				// from any period counts toward the at-least-one rule.
				List<HistoricoPessoal> historicosP = entityManager.createQuery("From HistoricoPessoal where servidor.id = " + servidor.getId()).getResultList();
				// Selects only ids because only the count of results is used.
				List<HistoricoFuncional> historicosF = entityManager.createQuery("select servidor.id From  HistoricoFuncional where servidor.id = " + servidor.getId()).getResultList();
				timer.elapsed("Inicio");

				if(historicosP.size() < 1) {
					listaCriticas.add("O servidor (" + servidor.toString() + ") não tem nenhum registro de histórico pessoal. Para corrigir acesse Informes >> Servidor");
				}

				if(historicosF.size() < 1) {
					listaCriticas.add("O servidor (" + servidor.toString() + ") não tem nenhum registro de histórico funcional. Para corrigir acesse Informes >> Servidor");
				}

				// The origin-of-benefit rule is skipped when there is no situação funcional. With
				// number 2, a blank or null matrícula or nome is reported. With any other number,
				// either field being filled is reported.
				if(servidor.getSituacaoFuncional() != null) {
					if(servidor.getSituacaoFuncional().getNumero() == 2 &&
					    (servidor.getMatriculaServidorOrigem() == null || servidor.getMatriculaServidorOrigem().equals("") || 
						servidor.getNomeServidorOrigem() == null || servidor.getNomeServidorOrigem().equals(""))) {
						listaCriticas.add("A matrícula e o nome do servidor que originou o benefício do servidor (" + servidor.toString() + ") não foram informados. Para corrigir acesse Informes >> Servidor");
					} else if (servidor.getSituacaoFuncional().getNumero() != 2 && 
							  ((servidor.getMatriculaServidorOrigem() != null && !servidor.getMatriculaServidorOrigem().equals("")) || 
							  (servidor.getNomeServidorOrigem() != null && !servidor.getNomeServidorOrigem().equals("")))) {
								listaCriticas.add("A matrícula e o nome do servidor que originou o benefíco do servidor (" + servidor.toString() +	") não podem ser informados. " +
												  "Para corrigir acesse Informes >> Servidor");
					}
				}

				// The servidor CPF is always checked, while the parents' CPFs below are checked
				// only when they are non-null and non-empty.
				if (!UtilsSagres.isCPFValido(servidor.getCpf())) {
					listaCriticas.add("O CPF informado para o servidor (" + servidor.toString() + ") é inválido. Para corrigir acesse Informes >> Servidor");
				}

				if (servidor.getCpfMae() != null && !servidor.getCpfMae().equals("")) {
					if (!UtilsSagres.isCPFValido(servidor.getCpfMae())) {
						listaCriticas.add("O CPF informado para a mãe do servidor (" + servidor.toString() + ") é inválido. Para corrigir acesse Informes >> Servidor");
					}
				}

				if (servidor.getCpfPai() != null && !servidor.getCpfPai().equals("")) {
					if (!UtilsSagres.isCPFValido(servidor.getCpfPai())) {
						listaCriticas.add("O CPF informado para o pai do servidor (" + servidor.toString() + ") é inválido. Para corrigir acesse Informes >> Servidor");
					}
				}

				// dataNascimento is dereferenced without a null test, so it must be present for
				// every servidor that reaches this point.
				if ((servidor.getDataNascimento().getYear() + 1900) < 1900) {
					listaCriticas.add("O ano da data de nascimento do servidor (" + servidor.toString() + ") tem que ser maior que 1900. Para corrigir acesse Informes >> Servidor");
				}

				if (servidor.getDataObito() != null && (servidor.getDataObito().getYear() + 1900) < 1900) {
					listaCriticas.add("O ano da data de óbito do servidor ("	+ servidor.toString() + ") tem que ser maior que 1900. " + "Para corrigir acesse Informes >> Servidor");
				}

				// getTime compares milliseconds, so a death on the same instant as the birth
				// passes and only a strictly earlier death is reported.
				if (servidor.getDataObito() != null && servidor.getDataObito().getTime() < servidor.getDataNascimento().getTime()) {
					listaCriticas.add("A data de óbito do servidor ("	+ servidor.toString() + ") é menor que a data de nascimento. " + "Para corrigir acesse Informes >> Servidor");
				}
				timer.elapsed("Validação dos campos");
			}
		}
		return listaCriticas;
	}

	/**
	 * Validação da Entidade Dependente
	 */
	private List<String> validateDependente() {
		List<String> listaCriticas = new ArrayList<String>();

		// Dependents are filtered by the same competence. Each test below is an independent if, so
		// one dependent can get several messages.
		List<Dependente> resultados = entityManager.createQuery("From Dependente where anoReferencia = " + unidadeGestora.getAnoReferencia() + 
				" and mesReferencia = "+ unidadeGestora.getMesReferencia()).getResultList();

		for (Dependente dependente : resultados) {
			if (dependente != null) {

				try {
					// A CPF of eleven spaces or eleven zeros is accepted as not informed. Any
					// exception from the CPF tests, such as one from a null CPF, is caught and
					// produces no message.
					if (!dependente.getCpfDependente().equals("           ")
							&& !dependente.getCpfDependente().equals("00000000000")
							&& !UtilsSagres.isCPFValido(dependente.getCpfDependente())) {
						listaCriticas.add("O CPF informado para o dependente ("
								+ dependente.toString() + ") é inválido. Para corrigir acesse Informes >> Manter Dependente");
					}
				} catch (Exception e) {
				}

				// Same month-then-year arithmetic as the history checks. With competence 2012/05,
				// a birth on 2012-08-10 gives 7+1=8>5 in the same year and is flagged.
				if ((dependente.getDataNascimento().getMonth() + 1) > dependente.getMesReferencia() && 
					(dependente.getDataNascimento().getYear() + 1900) == dependente.getAnoReferencia()) {
					listaCriticas.add("O mês da data de nascimento do dependente ("	+ dependente.toString() + ") é maior que o mês de competência. " +
									  "Para corrigir acesse Informes >> Servidor");
				}

				// This test is independent of the previous one, so a birth in a later year is
				// flagged here whatever its month.
				if ((dependente.getDataNascimento().getYear() + 1900) > dependente.getAnoReferencia()) {
					listaCriticas.add("O ano da data de nascimento do dependente (" + dependente.toString()+ ") é maior que o ano de competência. " +
									  "Para corrigir acesse Informes >> Servidor");
				}

				if ((dependente.getDataNascimento().getYear() + 1900) < 1900) {
					listaCriticas.add("O ano da data de nascimento do dependente (" + dependente.toString()+ ") tem que ser maior que 1900. " +
									  "Para corrigir acesse Informes >> Servidor");
				}

				// Both the month and the year of the inclusion date must be greater than the
				// competence for this message. Its text refers to the birth date.
				if ((dependente.getDataInclusao().getMonth() + 1) > dependente.getMesReferencia() && 
					(dependente.getDataInclusao().getYear() + 1900) > dependente.getAnoReferencia()) {
					listaCriticas.add("O mês da data de nascimento do dependente (" + dependente.toString() + ") é maior que o mês de competência . Para corrigir " +
										"acesse Informes >> Servidor");
				}

				if ((dependente.getDataInclusao().getYear() + 1900) < 1900) {
					listaCriticas.add("O ano da data de inclusão do dependente (" + dependente.toString()+ ") tem que ser maior que 1900. " +
									  "Para corrigir acesse Informes >> Servidor");
				}

				// These two tests compare the inclusion date against the competence held by the
				// dependent's own unidade gestora rather than against the dependent's reference
				// fields.
				if (dependente.getDataNascimento() != null && 
					(dependente.getDataInclusao().getMonth() + 1) > dependente.getUnidadeGestora().getMesReferencia() && 
					(dependente.getDataInclusao().getYear() + 1900) >= dependente.getUnidadeGestora().getAnoReferencia()) {
					listaCriticas.add("O mês da data de inclusão do dependente (" + dependente.toString() + ") é maior que o mês de competência. Para corrigir acesse Informes >> Servidor");
				}

				// Any inclusion year after the unit's competence year is reported here, whatever
				// its month.
				if (dependente.getDataInclusao() != null && 
					(dependente.getDataInclusao().getYear() + 1900) > dependente.getUnidadeGestora().getAnoReferencia()) {
					listaCriticas.add("O ano da data de inclusão do dependente (" + dependente.toString() + ") é maior que o ano de competência. Para corrigir acesse Informes >> Servidor");
				}

				// Both dates must be present for this comparison. An inclusion earlier than birth
				// by even one millisecond is reported.
				if (dependente.getDataInclusao().getTime() < dependente.getDataNascimento().getTime()) {
					listaCriticas.add("A data de inclusão do dependente (" + dependente.toString() + ") é menor que a data de nascimento. Para corrigir acesse Informes >> Servidor");
				}

			}
		}
		return listaCriticas;
	}

}
