-- Tables of one company's database (H2, MODE=MSSQLServer, schema DBA). Run once when the database is created.
-- Dates TIMESTAMP, text VARCHAR, money DECIMAL.

-- == core: company, staff, users ==
create table ta_dptcod (
  c_dptcod varchar(20) primary key, c_dptnam varchar(100), c_dptdir varchar(20), c_phn varchar(50),
  c_mrk varchar(200), c_dpthlpmrk varchar(100), c_mailadmin varchar(200), c_faxadmin varchar(200),
  c_clientmanager varchar(200), c_faxnnum varchar(100), c_dpteml varchar(400)
);
create table ta_stfcod (
  c_stfnum varchar(20) primary key, c_stfnam varchar(100), c_stfenam varchar(100), c_act varchar(60),
  c_mbl varchar(50), c_eml varchar(200), c_entdat timestamp, c_mrk varchar(200), c_dptnum varchar(20),
  c_brt timestamp, c_userid varchar(100), c_corpId varchar(100), c_wrkageyea int, c_wrkagemth int,
  c_wrkageadjyea int, c_wrkageadjmth int, c_bthage int, c_ex1 varchar(200), c_ex3 decimal(18,2),
  c_photo varchar(200), c_hlpmrk varchar(100), c_goflg varchar(10)
);
create table ts_usr (
  c_id varchar(60) primary key, c_nam varchar(100), c_stfenam varchar(100), c_typ varchar(10),
  c_dptnum varchar(20), c_pwd varchar(100), c_stf_id varchar(20), c_mbl varchar(50), c_eml varchar(200),
  c_usestalbl varchar(10), c_usrstadat timestamp, c_curpwd varchar(100), c_mrk varchar(200),
  c_userid varchar(100), c_corpId varchar(100), c_recmsglbl varchar(10), c_innoutlbl varchar(10),
  c_pwdstalbl varchar(10), c_usrstpdat timestamp, c_pwdstadat timestamp, c_pwdpof int, c_bbsuser varchar(60),
  c_gdyflg varchar(10), c_goodpop varchar(10), c_qywxuserid varchar(100)
);

-- == core: options, code lists, field configuration, modules and rights ==
create table ts_opt (
  c_optcod varchar(60) primary key, c_optnam varchar(200), c_curval varchar(2000), c_dftval varchar(2000)
);
create table ts_usropt (
  c_usrid varchar(60), c_optcod varchar(60), c_optval varchar(2000), primary key (c_usrid, c_optcod)
);
create table ts_cdsdtl (
  c_cdslstid varchar(20), c_cdsdtlid varchar(20), c_cdsdtlnam varchar(200), c_ord int, c_mrk varchar(200),
  primary key (c_cdslstid, c_cdsdtlid)
);
create table ts_colprp (
  c_modnum varchar(30), c_coldftnam varchar(100), c_colcurnam varchar(100), c_dsplbl varchar(1), c_ord int,
  c_qryord int, c_width int, c_tblnum varchar(60), c_openflg varchar(1), c_layout varchar(60), c_root varchar(60),
  c_mrk varchar(200), c_colnum varchar(60), c_qrydsplbl varchar(1), c_sysmustselflg varchar(1), c_inputtyp varchar(1),
  c_datatyp varchar(1), c_editflg varchar(1), c_length int, c_dftval varchar(200), c_colgrp varchar(1),
  c_colenam varchar(100), c_cdslstid varchar(20)
);
create table ts_colhide (
  c_modnum varchar(30), c_usrid varchar(60), c_colnum varchar(60)
);
create table ts_modcst (
  c_id varchar(30) primary key, c_nam varchar(100)
);
create table ts_modusr (
  c_usr_id varchar(60), c_mod_id varchar(30), primary key (c_usr_id, c_mod_id)
);
create table ts_modprm (
  c_usrid varchar(60), c_modnum varchar(30), c_dsp varchar(1), c_add varchar(1), c_upd varchar(1),
  c_del varchar(1), c_amt varchar(1), primary key (c_usrid, c_modnum)
);
create table ts_subprmdtl (
  c_subprmcod varchar(60), c_typ varchar(1), c_id varchar(60), c_val varchar(1),
  primary key (c_subprmcod, c_typ, c_id)
);
-- mailboxes of a user; c_smtpusr/c_smtppwd: SMTP account of a sending mailbox (none: no authentication)
create table ts_mailpar (
  c_usrid varchar(60), c_mailadd varchar(200), c_smtpusr varchar(200), c_smtppwd varchar(200)
);
create table tba_goocls (
  c_clsnum varchar(30) primary key, c_clsnam varchar(200), c_clsinnnum varchar(60)
);

-- == DingTalk and the central registry ==
-- Registry tables live in every company database; offline only the default one is used.
create table ts_asp (
  c_aspcod varchar(60) primary key, c_usestalbl varchar(10), c_cocod varchar(100), c_coname varchar(200),
  c_agentid varchar(100), c_permanent_code varchar(200), c_corpsecret varchar(200), c_usrs_url varchar(200),
  c_users_num int, c_pwd varchar(100), c_curpwd varchar(100), c_id varchar(60), c_serialnumber varchar(100)
);
create table ts_asp_usr (
  c_aspcod varchar(60), c_id varchar(60) primary key
);
create table ts_asp_usronline (
  c_id varchar(60) primary key, c_asp_cod varchar(60), c_coname varchar(200), c_server_weburl varchar(200),
  c_logintime timestamp, c_online varchar(10), c_outtime timestamp
);
create table ts_feedback (
  c_id int identity primary key, c_committime timestamp, c_source varchar(100), c_corpid varchar(100),
  c_tenantid varchar(60), c_userid varchar(100), c_username varchar(100), c_mobile varchar(50), c_email varchar(200),
  c_details varchar(4000)
);

-- == login and desktop ==
-- online/cookie table of the Usronl DAO (name not in the code)
create table ts_usronl (
  c_usrnum varchar(60) primary key, c_pdasid varchar(100), c_pdadate timestamp, c_phoneid varchar(400),
  c_sesid varchar(200), c_onlflg varchar(10), c_logintime timestamp
);
create table ts_sysinf (
  c_sysnum varchar(60) primary key, c_curver varchar(60), c_sysnam varchar(200), c_upddat timestamp
);
-- vendor shown in the about box (getOneDevCooOrg*; c_typ 'S' = vendor)
create table ts_sysdevcoo (
  c_sysnum varchar(60), c_typ varchar(10), c_orgnam varchar(200), c_orgadd varchar(400), c_orgtel varchar(100),
  c_orgfax varchar(100), c_orgeml varchar(200), c_orgwww varchar(200), primary key (c_sysnum, c_typ)
);
-- sub-permission list (getSubPrmLst); members are in ts_subprmdtl
create table ts_subprm (
  c_subprmcod varchar(60) primary key, c_subprmnam varchar(200), c_ord int
);
-- the 19 settings of saveModprm, in its order
create table ts_usrmodset (
  c_usrid varchar(60) primary key, c_mainsys varchar(30), c_vststf varchar(10), c_vstusr varchar(10),
  c_plnplqry varchar(10), c_plndqry varchar(10), c_buymode varchar(10), c_salmode varchar(10), c_wrklst varchar(10),
  c_clientcls varchar(10), c_contsal varchar(10), c_vstcontsal varchar(10), c_mdbcls varchar(10),
  c_buytmpldit varchar(10), c_tmplset varchar(10), c_contpersup varchar(10), c_contpercus varchar(10),
  c_batchcontcha varchar(10), c_pndtaskend varchar(10), c_contpend varchar(10)
);
-- addOprPrmFld: staff listed under an operation field such as 'diarep'
create table ts_oprprmfld (
  c_prmcod varchar(60), c_stfnum varchar(20), c_dptnum varchar(20), c_stfnam varchar(100),
  primary key (c_prmcod, c_stfnum)
);
create table ts_oprlog (
  c_id int identity primary key, c_oprdat timestamp, c_usrid varchar(60), c_modnum varchar(30),
  c_oprtxt varchar(4000), c_flg varchar(10), c_ip varchar(100)
);
-- internal messages (msgSnd: type, send type, from, to, text, three extras, category, read flag)
create table ts_msg (
  c_id int identity primary key, c_msgtyp varchar(10), c_sndtyp varchar(10), c_from varchar(60),
  c_to varchar(4000), c_msg varchar(4000), c_ex1 varchar(200), c_ex2 varchar(200), c_ex3 varchar(200),
  c_category varchar(100), c_readflg varchar(10), c_snddat timestamp
);
create table ts_doclock (
  c_usrid varchar(60), c_modnum varchar(30), c_docnum varchar(60), c_lockdat timestamp,
  primary key (c_modnum, c_docnum)
);
create table ts_appchkrec (
  c_id int identity primary key, c_usrid varchar(60), c_appid varchar(100), c_mrk varchar(1000), c_chkdat timestamp
);
create table ts_smschk (
  c_mbl varchar(50) primary key, c_code varchar(20), c_snddat timestamp
);

-- == mail ==
-- ts_mail and ts_mailinside share one id sequence (getMailId takes next value for seq_mail).
-- Column order is that of getOneDetail: 0 c_user, 1 c_mailadd, 2 c_folder, 3 c_id, 4 c_from ... 32 c_direct.
-- c_sendsta: W sending, Y sent, F failed; c_tempid: the phone's id of a mail being sent (checkMailSuccess).
create sequence seq_mail;
create table ts_mail (
  c_user varchar(60), c_mailadd varchar(200), c_folder varchar(100), c_id int default (next value for seq_mail) primary key,
  c_from varchar(4000), c_copycc varchar(4000), c_subject varchar(1000), c_body varchar(1000000), c_filenam varchar(4000),
  c_size int, c_readflg varchar(10), c_senddate timestamp, c_delflg varchar(10), c_toadd varchar(1000),
  c_secretflg varchar(10), c_audflg varchar(10), c_needrtflag varchar(10), c_priority varchar(10),
  c_secretto varchar(4000), c_plansenddate timestamp, c_bodyid varchar(100), c_bodytold varchar(100),
  c_gesnum varchar(60), c_trkfolder varchar(100), c_strangeflag varchar(10), c_rubmailflg varchar(10),
  c_impflg varchar(10), c_dustbinflg varchar(10), c_ex5 varchar(1000), c_origfrom varchar(1000),
  c_tasknum varchar(60), c_direction varchar(1000), c_direct varchar(10), c_trksta varchar(10),
  c_strmethod varchar(30), c_trkid int, c_sendsta varchar(10), c_tempid varchar(100)
);
create table ts_mailinside (
  c_user varchar(60), c_mailadd varchar(200), c_folder varchar(100), c_id int default (next value for seq_mail) primary key,
  c_from varchar(4000), c_copycc varchar(4000), c_subject varchar(1000), c_body varchar(1000000), c_filenam varchar(4000),
  c_size int, c_readflg varchar(10), c_senddate timestamp, c_delflg varchar(10), c_toadd varchar(1000),
  c_secretflg varchar(10), c_audflg varchar(10), c_needrtflag varchar(10), c_priority varchar(10),
  c_secretto varchar(4000), c_plansenddate timestamp, c_bodyid varchar(100), c_bodytold varchar(100),
  c_gesnum varchar(60), c_trkfolder varchar(100), c_strangeflag varchar(10), c_rubmailflg varchar(10),
  c_impflg varchar(10), c_dustbinflg varchar(10), c_ex5 varchar(1000), c_origfrom varchar(1000),
  c_tasknum varchar(60), c_direction varchar(1000), c_direct varchar(10), c_trksta varchar(10),
  c_strmethod varchar(30), c_trkid int, c_sendsta varchar(10), c_tempid varchar(100)
);
create table ts_mailbody (
  c_bodyid varchar(100) primary key, c_body varchar(1000000), c_size int, c_setdat timestamp
);
-- autosaved drafts (delOneRealSaveMail)
create table ts_mailrealsave (
  c_id int identity primary key, c_user varchar(60), c_mailadd varchar(200), c_from varchar(4000),
  c_copycc varchar(4000), c_secretto varchar(4000), c_subject varchar(1000), c_body varchar(1000000),
  c_filenam varchar(4000), c_savedate timestamp
);
-- approvers: c_type 'M' mail, 'G' group mail
create table ts_auditing (
  c_usrid varchar(60), c_type varchar(10), c_audid varchar(60), primary key (c_usrid, c_type, c_audid)
);
-- group (mass) mail task, keyed by task number
create table ts_groupmail (
  c_tasknum varchar(60) primary key, c_tasknam varchar(1000), c_user varchar(60), c_from varchar(4000),
  c_to varchar(1000000), c_subject varchar(1000), c_body varchar(1000000), c_bodyid varchar(100),
  c_filenam varchar(4000), c_direction varchar(1000), c_senddate timestamp, c_status varchar(10), c_interval int,
  c_setdat timestamp
);
-- group mail approval record; first eight columns are GroupMailAudDTO's
create table ts_groupmailaud (
  c_id int identity primary key, c_user varchar(60), c_from varchar(4000), c_to varchar(1000000),
  c_subject varchar(1000), c_senddate timestamp, c_tasknum varchar(60), c_interval int, c_audid varchar(60),
  c_audflg varchar(10), c_audusr varchar(60), c_auddate timestamp
);
create table ts_groupmailtrk (
  c_id int identity primary key, c_user varchar(60), c_tasknum varchar(60), c_trkdate timestamp,
  c_subject varchar(1000), c_interval int
);
-- faxes (table name not in the code)
create table ts_fax (
  c_id int identity primary key, c_user varchar(60), c_faxadd varchar(200), c_folder varchar(100),
  c_from varchar(400), c_subject varchar(1000), c_body varchar(4000), c_filenam varchar(4000),
  c_senddate timestamp, c_readflg varchar(10), c_delflg varchar(10), c_gesnum varchar(60),
  c_strangeflag varchar(10), c_trkid int
);
-- refused senders/domains; c_owner 'Admin' = system list, else a user id
create table ts_mailrefuse (
  c_id int identity primary key, c_owner varchar(60), c_address varchar(200), c_setdat timestamp
);
-- addresses that may not be filed under a customer (getLmtGesEmlSet / addLmtGesEmlSet)
create table ts_lmtgeseml (
  c_eml varchar(200) primary key, c_setdat timestamp
);
-- mail templates; getmailmoduleFineByUsr reads c_content as [2] (c_typ 3 = footer)
create table ts_mailmodule (
  c_usrid varchar(60), c_typ int, c_content varchar(1000000), c_nam varchar(200), c_id int identity primary key
);
create table ts_mailfolder (
  c_id int identity primary key, c_usrid varchar(60), c_foldernam varchar(200), c_parentid int, c_ord int
);

-- == follow-ups and mail distribution ==
-- Column order is that of getOneTrk (0 c_id ... 34 c_salechanceid).
create table tbr_gestrk (
  c_id int identity primary key, c_gesnum varchar(60), c_gesnam varchar(400), c_gesconnam varchar(200),
  c_splnum varchar(60), c_splnam varchar(400), c_stfnum varchar(20), c_stfnam varchar(100), c_trkdat timestamp,
  c_trkmtd varchar(60), c_trksta varchar(10), c_maifrm varchar(1000), c_faxfrm varchar(200), c_subjct varchar(1000),
  c_dtl varchar(1000000), c_mrk varchar(4000), c_gesgoo varchar(1000), c_filenam varchar(4000), c_mailadd varchar(400),
  c_faxadd varchar(400), c_purpos varchar(100), c_direct varchar(10), c_direction varchar(1000),
  c_trkstfnam varchar(100), c_datenum int, c_nexttrkdat timestamp, c_remind varchar(10), c_copycc varchar(4000),
  c_ex1 varchar(200), c_ex2 varchar(200), c_ex3 varchar(10), c_trkfolder varchar(100), c_impflg varchar(10),
  c_ex4 varchar(200), c_salechanceid int, c_setdat timestamp, c_setusr varchar(60)
);
-- follow-up body texts by follow-up id (Gestrkdtl)
create table tbr_gestrkdtl (
  c_id int primary key, c_dtl varchar(1000000)
);

-- == customers ==
-- No c_id, c_stfnum, c_stfnam, c_trkdat, c_regnum, c_regnam or c_enname here: the code joins tba_gescod with
-- tba_usrges, ta_regset and tbr_gestrk and names those columns unqualified.
-- Column order: 0 c_gesnum, 1 c_gesnam, 47 c_gesprop, 48 c_splnum, 49 c_lastdiscarddate (getOneGesCodforJSP).
create table tba_gescod (
  c_gesnum varchar(60) primary key, c_gesnam varchar(400), c_add varchar(400), c_pos varchar(50),
  c_tratel varchar(100), c_eml varchar(400), c_conmbl varchar(100), c_web varchar(200), c_ex5 varchar(200),
  c_gesothereml varchar(1000), c_gesother varchar(1000), c_setgesdat timestamp, c_ecopro varchar(100),
  c_gesind varchar(100), c_gessrc varchar(100), c_geslev varchar(100), c_opnbnk varchar(200), c_gestyp varchar(100),
  c_setgesusr varchar(60), c_bnkacc varchar(100), c_laststfnums varchar(1000), c_audflg varchar(10),
  c_priceterms varchar(200), c_gesnamshort varchar(200), c_hotges varchar(10), c_reg varchar(60),
  c_taxnum varchar(100), c_hlpmrk varchar(200), c_oth varchar(4000), c_gestrkdft varchar(1000),
  c_gestrk varchar(1000), c_setmrk varchar(1000), c_ex1 varchar(200), c_ex2 varchar(200), c_ex3 varchar(200),
  c_ex4 varchar(200), c_ex6 varchar(200), c_ex7 varchar(200), c_ex8 varchar(200), c_ex9 varchar(200),
  c_ex10 varchar(200), c_conmanother varchar(1000), c_gestel varchar(100), c_othereml varchar(1000),
  c_modifydate timestamp, c_modifystfnum varchar(20), c_paymode varchar(100),
  c_gesprop varchar(10), c_splnum varchar(60), c_lastdiscarddate timestamp,
  c_cursys varchar(20), c_tranmode varchar(100), c_searchkeywords varchar(400), c_concerns varchar(1000),
  c_firsttransactiontime timestamp, c_firsttransactionamt decimal(18,4), c_credit varchar(100),
  c_destport varchar(200), c_lasttrkdat timestamp, c_nexttrkdat timestamp, c_adoptusr varchar(200),
  c_bnkaccds varchar(200), c_opnbnkds varchar(200), c_conduty varchar(100), c_mailauth varchar(10)
);
-- owners of a customer
create table tba_usrges (
  c_gesnum varchar(60), c_stfnum varchar(20), c_stfnam varchar(100), c_usrgesdat timestamp,
  primary key (c_gesnum, c_stfnum)
);
-- contacts; first 31 columns in the order of getAllConDtl
create table tba_gesconman (
  c_gesnum varchar(60), c_connam varchar(200), c_primrk varchar(10), c_sex varchar(10), c_nicnam varchar(100),
  c_offtel varchar(100), c_confax varchar(100), c_homtel varchar(100), c_conmbl varchar(100), c_add varchar(400),
  c_poscod varchar(50), c_eml varchar(400), c_birday timestamp, c_dep varchar(100), c_condut varchar(100),
  c_impdaytyp varchar(100), c_impdaydat timestamp, c_hob varchar(400), c_not varchar(4000),
  c_ex1 varchar(200), c_ex2 varchar(200), c_ex3 varchar(200), c_ex4 varchar(200), c_ex5 varchar(200), c_ex6 varchar(200), c_ex7 varchar(200), c_ex8 varchar(200), c_ex9 varchar(200), c_ex10 varchar(200), c_conother varchar(1000), c_othereml varchar(1000),
  c_skype varchar(100), c_yahoo varchar(100), c_aliww varchar(100), c_qq varchar(100), c_wechat varchar(100),
  primary key (c_gesnum, c_connam)
);
-- goods a customer is interested in
create table tbr_geslikgoo (
  c_gesnum varchar(60), c_goo varchar(200), primary key (c_gesnum, c_goo)
);
-- region tree: c_reginnnum is the inner code, 4 characters per level; order as Regset.getNextReg
create table ta_regset (
  c_regnum varchar(60) primary key, c_regnam varchar(200), c_enname varchar(200), c_reginnnum varchar(100)
);

-- == contacts, suppliers, follow-up records ==
create table tba_splcod (
  c_splnum varchar(60) primary key, c_splnam varchar(400), c_reg varchar(60), c_add varchar(400), c_pos varchar(50),
  c_tratel varchar(100), c_conman varchar(200), c_condut varchar(100), c_contel varchar(100), c_conmbl varchar(100),
  c_eml varchar(400), c_ecopro varchar(100), c_bnkacc varchar(100), c_opnbnk varchar(200), c_taxnum varchar(100),
  c_hlpmrk varchar(200), c_oth varchar(4000), c_splhlpmrk varchar(200), c_htadd varchar(400),
  c_ex1 varchar(200), c_ex2 varchar(200), c_ex3 varchar(200), c_ex4 varchar(200), c_ex5 varchar(200), c_ex6 varchar(200), c_ex7 varchar(200), c_ex8 varchar(200), c_ex9 varchar(200), c_ex10 varchar(200), c_ex11 varchar(200), c_ex12 varchar(200), c_ex13 varchar(200), c_ex14 varchar(200), c_ex15 varchar(200), c_ex16 varchar(200), c_ex17 varchar(200), c_ex18 varchar(200), c_ex19 varchar(200), c_ex20 varchar(200),
  c_splnam2 varchar(400), c_creditgrade varchar(100), c_birthday timestamp, c_hometel varchar(100),
  c_birthdayremind varchar(10), c_worktel varchar(100), c_othtel varchar(100), c_conmanadd varchar(400),
  c_kidney varchar(200), c_usrspl varchar(1000), c_spllev varchar(100), c_gesnum varchar(60), c_mailflg varchar(10),
  c_splind varchar(100), c_sqltyp varchar(100), c_othereml varchar(1000), c_othertratel varchar(100),
  c_setspldat timestamp, c_splsrc varchar(100), c_conmannot varchar(4000), c_mailaudflg varchar(10),
  c_bnkaccds varchar(200), c_opnbnkds varchar(200), c_accountname varchar(200)
);
-- supplier contacts; column order as getAllSplConDtl
create table tba_splconman (
  c_splnum varchar(60), c_connam varchar(200), c_primrk varchar(10), c_sex varchar(10), c_nicnam varchar(100),
  c_offtel varchar(100), c_confax varchar(100), c_homtel varchar(100), c_conmbl varchar(100), c_add varchar(400),
  c_poscod varchar(50), c_eml varchar(400), c_birday timestamp, c_dep varchar(100), c_condut varchar(100),
  c_impdaytyp varchar(100), c_impdaydat timestamp, c_hob varchar(400), c_not varchar(4000),
  c_ex1 varchar(200), c_ex2 varchar(200), c_ex3 varchar(200), c_ex4 varchar(200), c_ex5 varchar(200), c_ex6 varchar(200), c_ex7 varchar(200), c_ex8 varchar(200), c_ex9 varchar(200), c_ex10 varchar(200), c_conother varchar(1000), c_othereml varchar(1000),
  primary key (c_splnum, c_connam)
);
-- goods a supplier offers (c_splcod is the supplier number)
create table tba_splgoocod (
  c_splcod varchar(60), c_splnam varchar(400), c_goonum varchar(60), c_goonam varchar(400),
  c_price decimal(18,4), c_cursys varchar(20), c_quotedate timestamp, primary key (c_splcod, c_goonum)
);

-- == products ==
-- Column order of tba_goocod begins with that of getGoocodList rows (goonum, name, class, images, English name,
-- specification, reference price, its currency).
create table tba_goocod (
  c_goonum varchar(60) primary key, c_goonam varchar(400), c_clsnum varchar(30), c_gooimg varchar(4000),
  c_engoonam varchar(400), c_standard varchar(1000), c_refsalpri decimal(18,4), c_salpri1cursys varchar(20),
  c_clsnam varchar(200), c_barcod varchar(100), c_unit varchar(60), c_packunit varchar(60), c_weightunit varchar(60),
  c_splnum varchar(60), c_splnam varchar(400), c_refpurpri decimal(18,4), c_costcursys varchar(20),
  c_costprice decimal(18,4), c_largeqprice decimal(18,4), c_cisampleprice decimal(18,4), c_sampleprice decimal(18,4),
  c_moqprice decimal(18,4), c_refsalpri3 decimal(18,4), c_salpri2cursys varchar(20), c_salpri3cursys varchar(20),
  c_matercost decimal(18,4), c_ladderprice varchar(4000), c_splquotedate timestamp, c_periods int,
  c_pervol decimal(18,4), c_perwgh decimal(18,4), c_netwgh decimal(18,4), c_packqty decimal(18,4),
  c_packzqty decimal(18,4), c_20qty decimal(18,4), c_40qty decimal(18,4), c_40hqty decimal(18,4),
  c_45hqty decimal(18,4), c_moq decimal(18,4), c_splmoq decimal(18,4), c_hscod varchar(60),
  c_credat timestamp, c_creman varchar(100), c_upddat timestamp, c_updman varchar(100), c_mrk varchar(10),
  c_personalfile varchar(1000000), c_personalvlaue varchar(1000000), c_qrcode varchar(400),
  c_goodoc varchar(4000), c_gooimgpath varchar(10),
  c_ex1 varchar(400), c_ex2 varchar(400), c_ex3 varchar(400), c_ex4 varchar(400), c_ex5 decimal(18,4), c_ex6 decimal(18,4), c_ex7 decimal(18,4), c_ex8 decimal(18,4), c_ex9 decimal(18,4), c_ex10 decimal(18,4), c_ex11 varchar(400), c_ex12 decimal(18,4), c_ex13 decimal(18,4), c_ex14 varchar(400), c_ex15 varchar(400), c_ex16 varchar(400), c_ex17 varchar(400), c_ex18 varchar(400), c_ex19 varchar(400), c_ex20 varchar(400)
);
-- currencies; c_exrate is [4] of getCursysList rows
create table tba_cursys (
  c_cursys varchar(20) primary key, c_curnam varchar(100), c_curenam varchar(100), c_cursym varchar(10),
  c_exrate decimal(18,6), c_basflg varchar(10), c_mrk varchar(200)
);
-- bill of materials: parent c_fagoonum, component c_songoonum
create table tbs_matmarset (
  c_fagoonum varchar(60), c_songoonum varchar(60), c_qty decimal(18,4), c_cost decimal(18,4),
  primary key (c_fagoonum, c_songoonum)
);
create table ts_customformulas (
  c_modnum varchar(30), c_colnum varchar(60), c_formulasid varchar(1000), primary key (c_modnum, c_colnum)
);
create table ts_formula (
  c_id varchar(60), c_modnum varchar(30), c_formula varchar(4000), c_nam varchar(200), primary key (c_modnum, c_id)
);
-- customs (HS) codes
create table tba_hscod (
  c_hscod varchar(60) primary key, c_hsnam varchar(400), c_unit varchar(60), c_taxrate decimal(18,4),
  c_rebaterate decimal(18,4), c_stockflg varchar(10), c_mrk varchar(1000)
);
-- product specifications (getGoodSpecs / saveSpecsopengood)
create table tba_goospecs (
  c_goonum varchar(60) primary key, c_content varchar(1000000), c_upddat timestamp, c_updusr varchar(60)
);
-- product change log (getModifyDate counts its rows)
create table tba_goomodlog (
  c_id int identity primary key, c_goonum varchar(60), c_usrid varchar(60), c_moddat timestamp,
  c_content varchar(4000)
);
-- each change of a product's content writes one row of tba_goomodlog
create trigger trg_goocod_modlog after update on tba_goocod for each row call 'entTrade.GoocodModLog';

-- == trade documents ==
-- Headers carry c_status ('0' void), c_appstatus (null = waiting for approval, 'B' returned, 'Y' approved),
-- c_flownum and c_tacheseqno (current step, 0 = back with the submitter). c_status of orders, quotations, contracts
-- and cheques: '0' void, '1' in force, '2' approved; of receipts: '0' saved (returned), '1' in approval, '2' done.
create table tbt_quotationh (
  c_quotnum varchar(60) primary key, c_billdate timestamp, c_gesnum varchar(60), c_gesnam varchar(400),
  c_gesconnam varchar(200), c_stfnum varchar(20), c_stfnam varchar(100), c_cursys varchar(20), c_exrate decimal(18,6),
  c_amt decimal(18,4), c_priceterms varchar(200), c_paymode varchar(200), c_validdate timestamp,
  c_status varchar(10), c_appstatus varchar(10), c_flownum varchar(60), c_tacheseqno int, c_mrk varchar(4000),
  c_creusr varchar(60), c_credat timestamp
);
create table tbt_quotationd (
  c_quotnum varchar(60), c_seqno int, c_goonum varchar(60), c_goonam varchar(400), c_standard varchar(1000),
  c_unit varchar(60), c_qty decimal(18,4), c_price decimal(18,4), c_amt decimal(18,4), c_mrk varchar(1000),
  primary key (c_quotnum, c_seqno)
);
create table tbt_salecontracth (
  c_contractnum varchar(60) primary key, c_billdate timestamp, c_gesnum varchar(60), c_gesnam varchar(400),
  c_sales varchar(20), c_stfnam varchar(100), c_cursys varchar(20), c_exrate decimal(18,6), c_amt decimal(18,4),
  c_gatheramt decimal(18,4), c_gatherdate timestamp, c_deliverydate timestamp, c_status varchar(10),
  c_appstatus varchar(10), c_flownum varchar(60), c_tacheseqno int, c_ex1 varchar(200), c_mrk varchar(4000),
  c_creusr varchar(60), c_credat timestamp
);
create table tbt_salecontractd (
  c_contractnum varchar(60), c_seqno int, c_goonum varchar(60), c_goonam varchar(400), c_qty decimal(18,4),
  c_price decimal(18,4), c_amt decimal(18,4), c_shipqty decimal(18,4), c_mrk varchar(1000),
  primary key (c_contractnum, c_seqno)
);
-- purchase order header: [3] c_splnum, [37] c_cursys, [38] c_exrate (getOneManufactureh); no line columns here,
-- the receipt query names c_seqno, c_qty, c_otherqty, c_instockqty, c_packsize, c_mununum unqualified
create table tbt_manufactureh (
  c_manunum varchar(60) primary key, c_billdate timestamp, c_contractnum varchar(60), c_splnum varchar(60),
  c_splnam varchar(400), c_leavedate timestamp, c_operator varchar(20), c_stfnam varchar(100),
  c_followman varchar(100), c_status varchar(10), c_appstatus varchar(10), c_flownum varchar(60), c_tacheseqno int,
  c_amt decimal(18,4), c_rmbamt decimal(18,4), c_payterm varchar(200), c_paydate timestamp, c_shipadd varchar(400),
  c_transmode varchar(100), c_conman varchar(200), c_contel varchar(100), c_confax varchar(100),
  c_conmbl varchar(100), c_eml varchar(400), c_wahnum varchar(60), c_clsnum varchar(30), c_compnum varchar(60),
  c_filename varchar(4000), c_mrk varchar(4000), c_ex1 varchar(200), c_ex2 varchar(200), c_ex3 varchar(200),
  c_ex4 varchar(200), c_ex5 varchar(200), c_ex6 varchar(200), c_ex7 varchar(200), c_ex8 varchar(200),
  c_cursys varchar(20), c_exrate decimal(18,6), c_creusr varchar(60), c_credat timestamp, c_upddat timestamp
);
-- purchase order lines (c_mununum is spelt so in the code); c_seqno is what the phone scans
create table tbt_manufactured (
  c_seqno varchar(60) primary key, c_mununum varchar(60), c_goonum varchar(60), c_gooname varchar(400),
  c_clsnum varchar(30), c_clsnam varchar(200), c_standard varchar(1000), c_unit varchar(60), c_qty decimal(18,4),
  c_otherqty decimal(18,4), c_instockqty decimal(18,4), c_packsize decimal(18,4), c_otherprice decimal(18,4),
  c_cost decimal(18,4), c_amt decimal(18,4), c_pic varchar(10), c_filename varchar(4000), c_shipdate timestamp,
  c_conclusion varchar(10), c_mrk varchar(1000), c_ex1 varchar(200), c_ex2 varchar(200), c_ex3 varchar(200)
);
-- goods receipt header (InstockhBean fields)
create table tbt_instockh (
  c_instocknum varchar(60) primary key, c_manunum varchar(1000), c_operator varchar(20), c_billdate timestamp,
  c_shipmentnum varchar(60), c_baladate timestamp, c_billtype varchar(10), c_status varchar(10),
  c_remark varchar(4000), c_balastatus varchar(10), c_cursys varchar(20), c_exrate decimal(18,6),
  c_wahnum varchar(60), c_filename varchar(4000), c_clsnum varchar(30), c_splnum varchar(60), c_compnum varchar(60),
  c_rmbamt decimal(18,4), c_amt decimal(18,4), c_realbilldate timestamp, c_creatdate timestamp,
  c_contractnum varchar(60), c_appstatus varchar(10), c_flownum varchar(60), c_tacheseqno int
);
create table tbt_instockd (
  c_instocknum varchar(60), c_id varchar(60), c_seqno varchar(60), c_mununum varchar(60), c_goonum varchar(60),
  c_gooname varchar(400), c_clsnam varchar(200), c_qty decimal(18,4), c_otherqty decimal(18,4),
  c_otherprice decimal(18,4), c_cost decimal(18,4), c_amt decimal(18,4), c_packsize decimal(18,4), c_pic varchar(400),
  c_filename varchar(4000), c_shipdate timestamp, c_leavedate timestamp, c_goomtyp varchar(10), c_wahnum varchar(60),
  c_mrk varchar(1000), c_standard varchar(1000), c_unit varchar(60), c_pcs int, primary key (c_instocknum, c_id)
);
-- money bills: c_billtype 'P' payment, 'G' receipt, 'F' fee; c_badvanceamt = advance paid
create table tbt_checkbookh (
  c_checknum varchar(60) primary key, c_billtype varchar(10), c_billdate timestamp, c_splnum varchar(60),
  c_gesnum varchar(60), c_contractnum varchar(60), c_manunum varchar(60), c_cursys varchar(20), c_exrate decimal(18,6),
  c_amt decimal(18,4), c_badvanceamt decimal(18,4), c_duedate timestamp, c_paymode varchar(100), c_status varchar(10),
  c_appstatus varchar(10), c_flownum varchar(60), c_tacheseqno int, c_operator varchar(20), c_mrk varchar(4000)
);
-- samples sent to customers
create table tbt_postsampleh (
  c_postnum varchar(60) primary key, c_postdate timestamp, c_gesnum varchar(60), c_gesnam varchar(400),
  c_gesconnam varchar(200), c_stfnum varchar(20), c_stfnam varchar(100), c_express varchar(100),
  c_expressnum varchar(100), c_goods varchar(1000), c_fee decimal(18,4), c_cursys varchar(20), c_status varchar(10),
  c_mrk varchar(1000)
);
-- approval flows: steps per flow (step 0 = who may submit), history, referrals and countersigns
create table ts_tradeflow (
  c_flownum varchar(60) primary key, c_flowcode varchar(60), c_flownam varchar(200), c_usestalbl varchar(10),
  c_mrk varchar(1000)
);
create table ts_tradeflowdtl (
  c_flownum varchar(60), c_tacheseqno int, c_tachenam varchar(200), c_usrid varchar(60),
  primary key (c_flownum, c_tacheseqno, c_usrid)
);
create table tbt_tradeflowappinfo (
  c_id int identity primary key, c_flowcode varchar(60), c_billnum varchar(60), c_flownum varchar(60),
  c_tacheseqno int, c_usrid varchar(60), c_act varchar(10), c_appdec varchar(4000), c_appdate timestamp
);
create table tbt_tradeflowref (
  c_id int identity primary key, c_flowcode varchar(60), c_billnum varchar(60), c_flownum varchar(60),
  c_tacheseqno int, c_usrid varchar(60), c_referman varchar(60), c_typ varchar(10), c_appdec varchar(4000),
  c_reply varchar(4000), c_refdate timestamp, c_replydate timestamp
);
-- bill numbering per module: c_flag 'H' typed by hand, 'Z' automatic
create table ts_billnumset (
  c_modnum varchar(30) primary key, c_flag varchar(10), c_prefix varchar(20), c_datefmt varchar(20), c_len int,
  c_curnum int, c_curdate varchar(20)
);
create table tbt_billlog (
  c_id int identity primary key, c_billnum varchar(60), c_billdate timestamp, c_usrid varchar(60),
  c_action varchar(200), c_appdec varchar(4000)
);
create table tbt_stock (
  c_goonum varchar(60), c_wahnum varchar(60), c_qty decimal(18,4), c_upddat timestamp,
  primary key (c_goonum, c_wahnum)
);
-- supplier reconciliation lines (InstockBean.addbill)
create table tbt_splbill (
  c_id int identity primary key, c_instocknum varchar(60), c_splnum varchar(60), c_splnam varchar(400),
  c_contractnum varchar(60), c_billdate timestamp, c_usrid varchar(60), c_cursys varchar(20), c_amt decimal(18,4),
  c_status varchar(10)
);
