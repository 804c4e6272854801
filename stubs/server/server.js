// Stand-in for the school's web service (not the real one): serves RestInterface's endpoints from seed.json, keeping writes in memory.
'use strict';
const http = require('http'), fs = require('fs'), path = require('path');

const DIR = __dirname, hoje = new Date();
const ymd = d => d.toLocaleDateString('sv-SE'), dia = n => { const d = new Date(hoje); d.setDate(d.getDate() + n); return ymd(d); };
const db = JSON.parse(fs.readFileSync(path.join(DIR, 'seed.json'), 'utf8')
  .replace(/\{(Y|d)([+-]\d+)?\}/g, (m, k, n) => k === 'Y' ? String(hoje.getFullYear() + Number(n || 0)) : dia(Number(n || 0))));
const anoAtual = String(hoje.getFullYear());
const agora = () => { const d = new Date(); return ymd(d) + ' ' + d.toTimeString().slice(0, 8); };
let seq = 10000;
const novoId = () => String(++seq);
const uploads = {}, viagens = [], tokens = {}, reportes = [], questionarios = [], saida = [];
const respostasCal = {};
db.calendario_respostas.forEach(r => { respostasCal[r.id + ':' + r.matricula] = r.acao; });

// helpers over the seed
const sem = s => String(s || '').normalize('NFD').replace(/[\u0300-\u036f]/g, '').toLowerCase().trim();
const digitos = s => String(s || '').replace(/\D/g, '');
const dec = s => { try { return decodeURIComponent(String(s).replace(/\+/g, ' ')); } catch (e) { return String(s); } };
const escola = c => db.escolas.find(e => sem(e.codigo) === sem(c));
const usuario = (e, cpf) => e && db.usuarios.find(u => u.escola === e.codigo && u.cpf === digitos(cpf));
const aluno = (e, mat) => e && db.alunos.find(a => a.escola === e.codigo && a.matricula === String(mat || '').trim());
const doAluno = (p, kE, kM) => { const e = escola(p[kE]); return e && aluno(e, p[kM]) ? { e, a: aluno(e, p[kM]) } : null; };
const daEscola = (p, k) => (escola(p[k]) || {}).codigo;
const ok = x => Object.assign({ message: 'true' }, x), falha = msg => ({ message: 'false', msg });
const mascara = m => m ? m.replace(/^(.{2}).*@/, '$1***@') : '';
const desc = k => (x, y) => String(y[k]).localeCompare(String(x[k]));
const pick = (o, ks) => ks.reduce((r, k) => (r[k] = o[k], r), {});
const guardaAnexo = (nome, b64) => { const id = novoId(); uploads[id] = { nome, buf: Buffer.from(String(b64).replace(/^data:[^,]*,/, ''), 'base64') }; return '{base}/uploads/' + id + '/' + encodeURIComponent(nome || 'anexo'); };
const email = (para, assunto, texto) => { saida.push({ para, assunto, texto, data: agora() }); console.log('[e-mail] para ' + para + ': ' + assunto + ' - ' + texto); };
const filtro = (lista, p, kE, kA, kM, campoAno = 'ano_letivo') => {
  const r = doAluno(p, kE, kM);
  return r ? lista.filter(x => x.escola === r.e.codigo && x.matricula === r.a.matricula && (kA === null || x[campoAno] === p[kA])) : [];
};

// agenda
const norm = t => ({ t: 'tarefa', u: 'comunicado', o: 'ocorrencia' })[sem(t)] || sem(t);
const evento = it => {
  const o = pick(it, ['id', 'tipo', 'titulo', 'texto', 'data_cadastro', 'lido', 'link', 'periodo', 'modo', 'cod_disciplina', 'disciplina', 'chat_aberto']);
  [1, 2, 3, 4, 5].forEach(i => { const x = it.anexos[i - 1], s = i > 1 ? i : ''; o['link_anexo' + s] = x ? x.link : 'false'; o['nome_anexo' + s] = x ? x.nome : 'false'; });
  return o;
};
const agenda = p => {
  let l = filtro(db.agenda, p, 'identificador', 'ano_letivo', 'matricula');
  if (p.id !== undefined) l = l.filter(x => x.id === p.id && (!p.tipo || sem(x.tipo) === norm(p.tipo)) && (!p.modo || x.modo === p.modo));
  else if (p.tipo) l = l.filter(x => sem(x.tipo) === norm(p.tipo) && (!p.disc || x.cod_disciplina === p.disc));
  return l.sort(desc('data_cadastro')).map(evento);
};
const marcaItem = (esc, mat, id, tipos, modo) => {
  const e = escola(esc), it = e && db.agenda.find(x => x.escola === e.codigo && x.matricula === mat && x.id === id && tipos.includes(sem(x.tipo)) && (!modo || x.modo === modo));
  return it ? (it.lido = 'true', ok()) : falha('Item não encontrado');
};
const marcaTudo = (esc, mat, tipos) => {
  const e = escola(esc); if (!aluno(e, mat)) return falha('Aluno não encontrado');
  db.agenda.filter(x => x.escola === e.codigo && x.matricula === mat && tipos.includes(sem(x.tipo))).forEach(x => { x.lido = 'true'; });
  return ok();
};
const tarefa = p => { const r = doAluno(p, 'identificador', 'matricula'); return r && db.agenda.find(x => x.escola === r.e.codigo && x.matricula === r.a.matricula && x.id === p.id_tarefa && sem(x.tipo) === 'tarefa'); };
const materias = p => {
  const m = {};
  filtro(db.agenda, p, 'identificador', 'ano_letivo', 'matricula').filter(x => sem(x.tipo) === 'tarefa').forEach(x => {
    const d = m[x.cod_disciplina] = m[x.cod_disciplina] || { cod_disciplina: x.cod_disciplina, disciplina: x.disciplina, lido: 'true' };
    if (x.lido === 'false') d.lido = 'false';
  });
  return Object.values(m);
};

// calendar
const calendario = (ev, mat) => {
  const acao = respostasCal[ev.id + ':' + mat] || null;
  return Object.assign(pick(ev, ['id', 'titulo', 'descricao', 'data_hora', 'evento']), { vai: acao === '2' ? '1' : '0', acao });
};
const eventosDo = (esc, mat) => { const e = escola(esc); return aluno(e, mat) ? db.calendario.filter(c => c.escola === e.codigo && (!c.matriculas.length || c.matriculas.includes(mat))) : []; };

// acontece
const postagem = (x, mat) => Object.assign(pick(x, ['id', 'youtube_id', 'imagem', 'links_imagens_adicionais', 'descricao', 'dt_criacao', 'resp_habilitada']),
  { curtidas: String(x.curtidas.length), curtido_pela_matricula: String(x.curtidas.includes(mat)), respostas: x.respostas });
const acontece = p => {
  const r = doAluno(p, 'identificador', 'matricula'); if (!r) return { msg: 'Aluno não encontrado' };
  const po = db.postagens.find(x => x.escola === r.e.codigo && x.id === (p.id_postagem || p.id_post));
  const a = r.a.matricula;
  if (p.acao === 'curtir') {
    if (!po) return { msg: 'Postagem não encontrada' };
    const i = po.curtidas.indexOf(a);
    if (i < 0) po.curtidas.push(a); else po.curtidas.splice(i, 1);
    return { msg: i < 0 ? 'Curtida registrada' : 'Curtida removida' };
  }
  if (p.acao === 'reportar') {
    const item = db.itens_reportar.find(x => x.escola === r.e.codigo && x.id === p.id_item);
    if (!item || !(p.txt || '').length) return { msg: 'Motivo e justificativa são obrigatórios' };
    if (p.tipo === 'postagem' && !po) return { msg: 'Postagem não encontrada' };
    if (p.tipo === 'resposta' && !db.postagens.some(x => x.respostas.some(c => c.id_resp === p.id_resp))) return { msg: 'Comentário não encontrado' };
    reportes.push({ tipo: p.tipo, id: p.tipo === 'resposta' ? p.id_resp : po.id, motivo: item.item, txt: p.txt, matricula: a, data: agora() });
    return { msg: 'Denúncia enviada com sucesso' };
  }
  if (p.acao === 'comentar') {
    if (!po) return { msg: 'Postagem não encontrada' };
    if (p.tipo === 'adicionar') {
      if (po.resp_habilitada !== 'true') return { msg: 'Comentários desabilitados' };
      po.respostas.push({ id_resp: novoId(), matricula: a, nome_aluno: r.a.nome, resposta: p.txt || '' });
      return { msg: 'Comentário enviado com sucesso' };
    }
    const i = po.respostas.findIndex(c => c.id_resp === p.id_resp && c.matricula === a);
    if (i < 0) return { msg: 'Comentário não encontrado' };
    if (p.tipo === 'editar') { po.respostas[i].resposta = p.txt || ''; return { msg: 'Comentário alterado com sucesso' }; }
    if (p.tipo === 'excluir') { po.respostas.splice(i, 1); return { msg: 'Comentário excluído com sucesso' }; }
  }
  return { msg: 'Ação inválida' };
};
const opcoes = p => {
  const u = usuario(escola(p.identificador), p.cpf);
  if (!u || !u.senha || u.senha !== p.senha) return { msg: 'Senha inválida' };
  if (p.acao === 'senha' && p.nova_senha) { u.senha = p.nova_senha; return { msg: 'Senha alterada com sucesso' }; }
  if (p.acao === 'email' && /.+@.+\..+/.test(p.novo_email || '')) { u.email = p.novo_email; return { msg: 'E-mail alterado com sucesso' }; }
  if (p.acao === 'excluir') { u.senha = null; u.email = null; delete tokens[u.escola + ':' + u.cpf]; return { msg: 'Conta excluída com sucesso' }; }
  return { msg: 'Dados inválidos' };
};

// forum
const msgCampos = ['mensagem', 'tipo_remetente', 'data_mensagem', 'nome_anexo', 'url_anexo'];
const topico = t => pick(t, ['id', 'titulo', 'texto', 'data']);
const topicos = (esc, cpf, mat, setor, status) => {
  const e = escola(esc) || (db.alunos.find(a => a.matricula === mat) && escola(db.alunos.find(a => a.matricula === mat).escola));
  return e ? db.topicos.filter(t => t.escola === e.codigo && t.cpf === digitos(cpf) && t.matricula === mat && t.setor === setor && t.status === status).sort(desc('data')).map(topico) : [];
};
const forum = {
  sendtopicotitulo: p => {
    const e = escola(p.sendtopico), u = usuario(e, p.sendtopicocpf);
    if (!u || !u.alunos.includes(p.sendtopicomatri)) return { message: 'Usuário não encontrado' };
    if (!db.setores.some(s => s.escola === e.codigo && s.id === p.sendtopisetor)) return { message: 'Setor não encontrado' };
    if (!(p.sendtopicotitulo || '').trim() || !(p.sendtopicotexto || '').trim()) return { message: 'Digite o título e a dúvida' };
    const t = { id: novoId(), escola: e.codigo, setor: p.sendtopisetor, cpf: u.cpf, matricula: p.sendtopicomatri, titulo: p.sendtopicotitulo, texto: p.sendtopicotexto, data: agora(), status: 'A' };
    db.topicos.push(t);
    db.mensagens.push({ topico: t.id, tipo_remetente: 'R', mensagem: t.texto, data_mensagem: t.data, nome_anexo: null, url_anexo: null });
    return ok({ rid: t.id });
  },
  arquivar: p => { const e = escola(p.arquivaresc), t = db.topicos.find(x => x.id === p.arquivar && (!e || x.escola === e.codigo)); return t ? (t.status = 'F', ok()) : falha('Tópico não encontrado'); },
  listarfinalizado: p => topicos(p.listarfinalizado, p.finalizadocpf, p.finalizadomt, p.finalizadost, 'F'),
  sendmsgtopico: p => {
    const t = db.topicos.find(x => x.id === p.sendmsgtopico && x.cpf === digitos(p.sendmsgcpf) && x.matricula === p.sendmsgmatricula);
    if (!t) return falha('Tópico não encontrado');
    if (t.status !== 'A') return falha('Tópico finalizado');
    const anexo = /^(1|s|sim|true)$/i.test(p.temanexo || '') && p.base64anexo;
    if (!(p.sendmsgtexto || '').trim() && !anexo) return falha('Mensagem vazia');
    db.mensagens.push({ topico: t.id, tipo_remetente: 'R', mensagem: p.sendmsgtexto || '', data_mensagem: agora(), nome_anexo: anexo ? p.nomeanexo : null, url_anexo: anexo ? guardaAnexo(p.nomeanexo, p.base64anexo) : null });
    return ok();
  },
  idtopico: p => {
    const t = db.topicos.find(x => x.id === p.idtopico && x.cpf === digitos(p.listarcpf) && x.matricula === p.listarregistro);
    return t ? { titulo: t.titulo, mensagens: db.mensagens.filter(m => m.topico === t.id).map(m => pick(m, msgCampos)) } : null;
  },
  contarsetores: p => ok({ cnt: String(db.setores.filter(s => s.escola === daEscola(p, 'contarsetores')).length) }),
  listartopicos: p => topicos(p.listartopicos, p.listarcpf, p.listartopicosmt, p.listartopicosst, 'A'),
  listar: p => { const e = escola(p.listar); return e && (!p.mat || aluno(e, p.mat)) ? db.setores.filter(s => s.escola === e.codigo).map(s => pick(s, ['id', 'nome'])) : []; },
};

// auth (one path, told apart by the names of the fields sent)
const notifs = (esc, cpf, mat) => { const e = escola(esc); return e ? db.notificacoes.filter(n => n.escola === e.codigo && n.cpf === digitos(cpf) && (!mat || n.matricula === mat)) : []; };
const notif = n => pick(n, ['idnotificacao', 'tipo', 'modo', 'iditem', 'ano', 'mensagem', 'data', 'lido']);
const auth = {
  lgcd: p => {
    const e = escola(p.lgcd); if (!e) return null;
    const u = usuario(e, p.lgusr);
    if (!u || !u.senha || u.senha !== dec(p.lgsn)) return falha('Usuário ou senha inválidos');
    const a = aluno(e, u.alunos[0]);
    u.acesso = { versao: p.lgversao, android: p.lgand, aparelho: p.lgdvc, data: agora() };
    return ok({ color: e.cor, nomereg: a.nome, email: u.email, reg: a.matricula, nomeescola: e.nome });
  },
  chckcode: p => { const e = escola(p.chckcode); return e ? ok({ nome: e.nome }) : falha('Identificador inválido'); },
  cdcode: p => {
    const e = escola(p.cdcode); if (!e) return falha('Identificador inválido');
    const u = usuario(e, p.cdcpf);
    if (!u) return falha('CPF não encontrado na escola');
    if (u.senha) return falha('CPF já cadastrado');
    if (!/.+@.+\..+/.test(p.cdmail || '')) return falha('E-mail inválido');
    u.email = p.cdmail; u.senha = String(100000 + Math.floor(Math.random() * 900000));
    email(u.email, 'Cadastro', 'Sua senha de acesso: ' + u.senha);
    return ok({ msg: 'Cadastro realizado. A senha foi enviada para o seu e-mail', email_formatado: mascara(u.email) });
  },
  updtsn: p => {
    const e = escola(p.upcd), u = usuario(e, p.upcp) || (e && p.upcpmail && db.usuarios.find(x => x.escola === e.codigo && x.email === p.upcpmail));
    if (!u || !u.codigo || u.codigo !== p.updtvsc) return falha('Código inválido');
    const s = dec(p.updtsn); if (!s) return falha('Senha inválida');
    u.senha = s; delete u.codigo;
    return ok({ msg: 'Senha alterada com sucesso' });
  },
  tkcodig: p => {
    const [esc, tk] = escola(p.tkcodig) ? [p.tkcodig, p.tkuid] : [p.tkuid, p.tkcodig];
    const u = usuario(escola(esc), p.tkcpf); if (!u || !tk) return falha('Usuário não encontrado');
    tokens[u.escola + ':' + u.cpf] = tk; return ok();
  },
  chkacs: p => {
    const e = escola(p.chkacs), u = usuario(e, p.chkacscp), a = aluno(e, p.chkamat);
    if (!u || !a || !u.alunos.includes(a.matricula)) return { ativo: 'false' };
    const v = viagens.find(x => x.escola === e.codigo && x.cpf === u.cpf && 'AL'.includes(x.status));
    const m = { ativo: e.ativo, modulos: e.modulos, descricao_curso_serie: a.curso + (e.exibir_email_aluno === '1' && u.email ? ' / ' + u.email : ''), transporte: u.transporte,
      id_viagem: v ? v.id : '', status_viagem: v ? v.status : '', latitude: e.latitude, longitude: e.longitude, ae_sufixo: e.ae_sufixo, exibir_email_aluno: e.exibir_email_aluno };
    ['transporte_titulo', 'transporte_entrada', 'transporte_saida'].forEach(k => { m[k] = e[k]; });
    e.modulos.split('|').forEach(k => { m[k] = '1'; });
    return m;
  },
  lstalcod: p => { const e = escola(p.lstalcod), u = usuario(e, p.lstal); return u ? u.alunos.map(m => aluno(e, m)).map(a => ({ REGISTRO: a.matricula, NOME_REGISTRO: a.nome, link: a.foto })) : []; },
  ctalncd: p => { const u = usuario(escola(p.ctalncd), p.ctalncp); return ok({ cnt: String(u ? u.alunos.length : 0) }); },
  logout: p => { const u = usuario(escola(p.logoutescola), p.logout); if (u) delete tokens[u.escola + ':' + u.cpf]; return u ? ok() : falha('Usuário não encontrado'); },
  gtpshescola: p => notifs(p.gtpshescola, p.gtpshcpf, p.gtpshmat).sort(desc('data')).map(notif),
  leiturapush: p => { const e = escola(p.leiturapushcod), n = e && db.notificacoes.find(x => x.escola === e.codigo && x.idnotificacao === p.leiturapush); return n ? (n.lido = '1', notif(n)) : null; },
  deletepush: p => { const e = escola(p.deletepushcod), i = e ? db.notificacoes.findIndex(x => x.escola === e.codigo && x.idnotificacao === p.deletepush) : -1; return i < 0 ? falha('Notificação não encontrada') : (db.notificacoes.splice(i, 1), ok()); },
  comunicadozerar: p => marcaTudo(p.comunicadozerarescola, p.comunicadozerar, ['comunicado', 'tarefa']),
  ocorrenciazerar: p => marcaTudo(p.ocorrenciazerarescola, p.ocorrenciazerar, ['ocorrencia']),
  comunicadoupdate: p => marcaItem(p.cmescola, p.cmmatricula, p.comunicadoupdate, ['comunicado']),
  tarefaupdate: p => marcaItem(p.cmescola, p.cmmatricula, p.tarefaupdate, ['tarefa']),
  ocorrenciaupdate: p => marcaItem(p.ocescola, p.ocmatricula, p.ocorrenciaupdate, ['ocorrencia'], p.omodo),
};

const calendar = {
  idevt: p => { const ev = eventosDo(p.evtdtlcd, p.evtdtl).find(c => c.id === p.idevt); return [ev ? calendario(ev, p.evtdtl) : null]; },
  cld: p => {
    if (!eventosDo(p.mtrlcd, p.mtrl).some(c => c.id === p.cld && c.evento === '1')) return falha('Evento não encontrado');
    respostasCal[p.cld + ':' + p.mtrl] = p.cldnt === 'S' ? '2' : '1'; return ok();
  },
  qst: p => { questionarios.push({ escola: p.qst, evento: p.qstagd, matricula: p.qstmtr, opcao: p.qstop, obs: p.qstobs, data: agora() }); return ok(); },
  gtevts: p => {
    const ano = p.gtevtsano || (p.prox_evento === 'true' ? '' : anoAtual), agoraS = agora();
    return eventosDo(p.gtesc, p.gtevts).filter(c => c.data_hora.startsWith(ano) && (!p.evtms || Number(c.data_hora.slice(5, 7)) === Number(p.evtms))
      && (p.prox_evento !== 'true' || c.data_hora >= agoraS)).sort((x, y) => x.data_hora.localeCompare(y.data_hora)).map(c => calendario(c, p.gtevts));
  },
};

// school bus
const distancia = v => {
  const e = escola(v.escola), q = v.posicoes[v.posicoes.length - 1]; if (!q) return '';
  const r = x => x * Math.PI / 180, [a1, o1, a2, o2] = [q.latitude, q.longitude, e.latitude, e.longitude].map(Number).map(r);
  const h = Math.sin((a2 - a1) / 2) ** 2 + Math.cos(a1) * Math.cos(a2) * Math.sin((o2 - o1) / 2) ** 2;
  return (12742 * Math.asin(Math.sqrt(h))).toFixed(3);
};
const viagem = v => ({ status_letra: v.status, distancia_km: distancia(v) });
const posicao = (v, p) => { if (p.latitude && p.longitude && !isNaN(p.latitude) && !isNaN(p.longitude)) v.posicoes.push({ latitude: p.latitude, longitude: p.longitude, data: agora() }); };

// one handler per endpoint (last path segment)
const H = {
  'taldenex_versao.php': () => db.versao,
  'auth': (p, pr) => pr(auth),
  'forum': (p, pr) => pr(forum),
  'calendar': (p, pr) => pr(calendar),
  'esqueci_senha.php': p => {
    const e = escola(p.identificador); if (!e) return { http: 400, texto: 'Bad request: {"erro":"Identificador inválido"}' };
    const u = usuario(e, p.cpf); if (!u || !u.email) return { http: 400, texto: 'Bad request: {"erro":"CPF não cadastrado nesta escola"}' };
    u.codigo = String(100000 + Math.floor(Math.random() * 900000));
    email(u.email, 'Redefinição de senha', 'Código de verificação para criar a nova senha: ' + u.codigo);
    return { msg: 'E-mail enviado com sucesso', email_formatado: mascara(u.email) };
  },
  'agenda.php': agenda,
  'tarefas_lista_disciplinas.php': materias,
  'lista_mensagens_chat.php': p => { const t = tarefa(p); return t ? db.chat_tarefas.filter(m => m.id_tarefa === t.id && m.matricula === t.matricula)
    .map(m => pick(m, msgCampos)) : []; },
  'envia_mensagens_chat.php': p => {
    const t = tarefa(p); if (!t) return falha('Tarefa não encontrada');
    if (t.chat_aberto === '0') return falha('Chat fechado');
    const anexo = p.dados_anexo_base64 ? guardaAnexo(p.nome_anexo, p.dados_anexo_base64) : null;
    if (!(p.msg || '').trim() && !anexo) return falha('Mensagem vazia');
    db.chat_tarefas.push({ id_tarefa: t.id, matricula: t.matricula, tipo_remetente: 'R', mensagem: p.msg || '', data_mensagem: agora(), nome_anexo: anexo ? p.nome_anexo : null, url_anexo: anexo });
    return ok();
  },
  'boletim.php': p => ({ notas_boletim: filtro(db.boletim, p, 'identificador', 'ano_letivo', 'matricula').filter(b => b.periodo === p.periodo)
    .map(b => pick(b, ['disciplina', 'nota', 'faltas', 'cor_nota', 'dispensa_periodo', 'cor_dispensa_periodo', 'detalhes'])) }),
  'frequencia.php': p => filtro(db.frequencia, p, 'identificador', 'ano_letivo', 'matricula').filter(f => f.periodo === p.periodo)
    .map(f => pick(f, ['disciplina', 'aulas_dadas', 'faltas', 'presencas'])),
  'avaliacoes.php': p => filtro(db.avaliacoes, p, 'identificador', 'ano_letivo', 'matricula').filter(a => a.periodo === p.periodo && (!p.id_disciplina || a.id_disciplina === p.id_disciplina))
    .map(a => { const o = pick(a, ['id_disciplina', 'disciplina']); ['P1', 'P2', 'P3', 'P4', 'P5', 'T1', 'T2', 'T3', 'T4', 'T5'].forEach(k => { if (a[k]) o[k] = a[k]; }); return o; }),
  'periodos.php': p => db.periodos.filter(x => x.escola === daEscola(p, 'identificador') && x.ano_letivo === p.ano_letivo).map(x => pick(x, ['periodo', 'nome_completo_periodo', 'periodo_atual'])),
  'anos_letivos.php': p => { const r = doAluno(p, 'identificador', 'matricula'); return r ? db.anos_letivos.filter(x => x.escola === r.e.codigo && r.a.anos.includes(x.ano_letivo))
    .map(x => pick(x, ['ano_letivo', 'ano_vigente', 'ano_corrente', 'descricao', 'descricao_app', 'tecnico'])) : []; },
  'restricao_modulos.php': p => filtro(db.restricoes, p, 'identificador', 'ano_letivo', 'matricula').map(x => pick(x, ['modulos'])),
  'foto.php': p => { const e = escola(p.identificador), a = aluno(e, p.matricula); if (!a) return null;
    const l = p.tipo === 'logo' ? e.logo : a.foto; return l ? [{ link: l }] : null; },
  'diario_inf.php': p => { const r = doAluno(p, 'identificador', 'matricula'); if (!r) return null;
    const d = db.diario_infantil.find(x => x.escola === r.e.codigo && x.matricula === r.a.matricula && x.data === p.data);
    return { ed_inf: r.a.ed_inf, itens: d ? d.itens : [] }; },
  'carteirinha.php': p => { const c = filtro(db.carteirinhas, p, 'identificador', 'ano_letivo', 'matricula')[0]; return c ? pick(c, ['nome', 'matricula', 'curso', 'validade', 'foto']) : null; },
  'boleto.php': p => filtro(db.boletos, p, 'identificador', 'ano_letivo', 'matricula').map(b => pick(b, ['id', 'descricao', 'vencimento', 'valor', 'situacao', 'link'])),
  'ficha_financeira.php': p => filtro(db.ficha_financeira, p, 'identificador', 'ano_letivo', 'matricula')
    .map(f => pick(f, ['descricao', 'vencimento', 'valor', 'situacao'])),
  'informe_ir.php': p => p.ano_calendario === undefined
    ? filtro(db.informe_ir, p, 'identificador', null, 'matricula').map(i => i.ano_calendario).sort().reverse()
    : [].concat(...filtro(db.informe_ir, p, 'identificador', 'ano_calendario', 'matricula', 'ano_calendario').map(i => i.linhas)),
  'documentos_pendentes.php': p => filtro(db.documentos_pendentes, p, 'identificador', 'ano_letivo', 'matricula').map(d => pick(d, ['descricao'])),
  'parceiros.php': p => db.parceiros.filter(x => x.escola === daEscola(p, 'identificador')).map(x => pick(x, ['mostra_publicidade', 'banners'])),
  'notificacoes.php': p => [{ totnaolidos: String(notifs(p.identificador, p.cpf, p.matricula).filter(n => n.lido === '0').length) }],
  'lista_postagens.php': p => { const r = doAluno(p, 'identificador', 'matricula');
    return r ? db.postagens.filter(x => x.escola === r.e.codigo && x.ano_letivo === p.ano_letivo).sort(desc('dt_criacao')).map(x => postagem(x, r.a.matricula)) : []; },
  'lista_itens_reportar.php': p => db.itens_reportar.filter(x => x.escola === daEscola(p, 'identificador')).map(x => pick(x, ['id', 'item'])),
  'api_entrada.php': (p, pr, caminho) => caminho.includes('/opcoes/') || ['senha', 'email', 'excluir'].includes(p.acao) ? opcoes(p) : acontece(p),
  'consulta.php': p => { const e = escola(p.identificador), st = String(p.status || '0,1,2,3').split(',');
    return e ? db.autorizacoes.filter(x => x.escola === e.codigo && x.ano === p.ano && x.usuario_mobile === digitos(p.usuario_mobile) && st.includes(x.status)).map(autorizacao) : []; },
  'edicao.php': (p, pr, caminho, metodo) => {
    const e = escola(p.identificador), x = e && db.autorizacoes.find(a => a.escola === e.codigo && a.id_autorizacao === p.id_autorizacao && (!p.usuario_mobile || a.usuario_mobile === digitos(p.usuario_mobile)));
    if (metodo === 'GET') return x ? (x.status = p.status || x.status, autorizacao(x)) : null;
    if (!x) return falha('Autorização não encontrada');
    const erro = gravaAutorizacao(x, p, e); if (erro) return falha(erro);
    x.status = p.status || '0'; x.motivo_rejeicao = ''; return ok({ resposta: 'Autorização editada' });
  },
  'inserir.php': p => {
    const e = escola(p.identificador), u = usuario(e, p.usuario_mobile); if (!u) return falha('Usuário não encontrado');
    const x = { id_autorizacao: novoId(), escola: e.codigo, ano: p.ano, usuario_mobile: u.cpf, status: '0', motivo_rejeicao: '', foto_autorizado: '' };
    const erro = gravaAutorizacao(x, p, e); if (erro) return falha(erro);
    db.autorizacoes.push(x); return ok({ resposta: 'Autorização cadastrada', rid: x.id_autorizacao });
  },
  'transporte_iniciar.php': p => {
    const e = escola(p.identificador), u = usuario(e, p.cpf); if (!u || u.transporte !== '1') return null;
    const mats = String(p.matriculas || '').split(/[^0-9A-Za-z]+/).filter(Boolean);
    if (!mats.length || mats.some(m => !u.alunos.includes(m))) return null;
    let v = viagens.find(x => x.escola === e.codigo && x.cpf === u.cpf && 'AL'.includes(x.status));
    if (!v) viagens.push(v = { id: novoId(), escola: e.codigo, cpf: u.cpf, matriculas: mats, status: 'A', inicio: agora(), posicoes: [] });
    posicao(v, p); return viagem(v);
  },
  'transporte_atualizar.php': p => {
    const v = viagens.find(x => x.id === p.id_viagem && x.escola === daEscola(p, 'identificador')); if (!v) return null;
    if (p.status && 'ACLF'.includes(p.status)) { v.status = p.status; if (p.status !== 'A') v.fim = agora(); }
    else if (v.status === 'A') posicao(v, p);
    return viagem(v);
  },
};

function autorizacao(x) {
  return pick(x, ['id_autorizacao', 'status', 'motivo_rejeicao', 'matricula_aluno', 'nome_aluno', 'nome_autorizado', 'cpf_autorizado', 'rg_autorizado', 'tel_autorizado', 'parentesco', 'vigencia_inicio', 'vigencia_fim', 'foto_autorizado']);
}
// the app sends the picked dates unpadded (yyyy-m-d)
const diaIso = s => { const m = /^(\d{4})-(\d{1,2})-(\d{1,2})/.exec(s || ''); return m && m[1] + '-' + m[2].padStart(2, '0') + '-' + m[3].padStart(2, '0'); };
function gravaAutorizacao(x, p, e) {
  const a = aluno(e, p.matricula), u = usuario(e, p.usuario_mobile || x.usuario_mobile);
  if (!a || !u || !u.alunos.includes(a.matricula)) return 'Aluno não encontrado';
  if (!(p.nome || '').trim() || digitos(p.cpf).length !== 11) return 'Nome e CPF do autorizado são obrigatórios';
  const ini = diaIso(p.vigencia_ini), fim = diaIso(p.vigencia_fim);
  if (!ini || !fim || fim < ini) return 'Período de vigência inválido';
  Object.assign(x, { matricula_aluno: a.matricula, nome_aluno: a.nome, nome_autorizado: p.nome, cpf_autorizado: digitos(p.cpf), parentesco: p.tipo || '', tel_autorizado: p.telefone || '', rg_autorizado: p.rg || '',
    vigencia_inicio: ini + ' 00:00:00', vigencia_fim: fim + ' 23:59:59' });
  if (p.foto) x.foto_autorizado = guardaAnexo(p.nome_anexo || 'foto.png', p.foto);
  return null;
}

function privacidade() {
  return '<!DOCTYPE html><html><head><meta charset="utf-8"><title>Privacidade</title></head><body>' +
    db.privacidade.map(s => '<h2>' + s.titulo + '</h2><p>' + s.texto + '</p>').join('') + '</body></html>';
}

const tipos = { '.png': 'image/png', '.pdf': 'application/pdf' };
function servir(req, res, corpo) {
  const url = new URL(req.url, 'http://x'), caminho = decodeURIComponent(url.pathname), nome = caminho.split('/').filter(Boolean).pop() || '';
  const p = Object.fromEntries(url.searchParams);
  if ((req.headers['content-type'] || '').includes('application/x-www-form-urlencoded')) Object.assign(p, Object.fromEntries(new URLSearchParams(corpo)));
  const base = 'http://' + (req.headers.host || 'localhost');
  const envia = (status, tipo, dados) => { res.writeHead(status, { 'Content-Type': tipo, 'Content-Length': Buffer.byteLength(dados) }); res.end(dados); };
  console.log(req.method + ' ' + caminho + ' ' + Object.keys(p).join(','));
  if (nome === 'termo_de_uso.pdf') return envia(200, 'application/pdf', fs.readFileSync(path.join(DIR, 'termo_de_uso.pdf')));
  if (nome === 'politica_privacidade.php') return envia(200, 'text/html; charset=utf-8', privacidade());
  if (caminho.startsWith('/static/') && /^[\w.-]+$/.test(nome) && fs.existsSync(path.join(DIR, 'static', nome)))
    return envia(200, tipos[path.extname(nome)] || 'application/octet-stream', fs.readFileSync(path.join(DIR, 'static', nome)));
  const up = caminho.match(/^\/uploads\/(\d+)\//);
  if (up && uploads[up[1]]) return envia(200, tipos[path.extname(nome).toLowerCase()] || 'application/octet-stream', uploads[up[1]].buf);
  const h = H[nome];
  if (!h) return envia(404, 'application/json', JSON.stringify({ erro: 'Endpoint desconhecido: ' + nome }));
  const porCampo = tabela => { const k = Object.keys(tabela).find(k => k in p); return k ? tabela[k](p) : { http: 400, texto: 'Bad request: {"erro":"Parâmetros desconhecidos"}' }; };
  const r = h(p, porCampo, caminho, req.method);
  if (r && r.http) return envia(r.http, 'text/plain; charset=utf-8', r.texto);
  envia(200, 'application/json; charset=utf-8', JSON.stringify(r === undefined ? null : r).split('{base}').join(base));
}

const porta = Number(process.argv[2] || 8080);
http.createServer((req, res) => {
  const partes = [];
  req.on('data', c => partes.push(c));
  req.on('end', () => {
    try { servir(req, res, Buffer.concat(partes).toString('utf8')); } catch (e) {
      console.error(e); res.writeHead(500, { 'Content-Type': 'application/json' }); res.end(JSON.stringify({ erro: String(e.message) }));
    }
  });
}).listen(porta, () => console.log('Stand-in school service on http://127.0.0.1:' + porta + '/'));
