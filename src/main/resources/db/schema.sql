-- Tables of one company's database (H2, MODE=MSSQLServer, schema DBA). Run once when the database is created.
-- Dates TIMESTAMP, text VARCHAR, money DECIMAL.

-- == core: company, staff, users ==
create table ta_dptcod (
  c_dptcod varchar(20) primary key, c_dptnam varchar(100), c_dptdir varchar(20), c_phn varchar(50),
  c_mrk varchar(200), c_dpthlpmrk varchar(100), c_mailadmin varchar(200), c_faxadmin varchar(200),
  c_clientmanager varchar(200), c_faxnnum varchar(100)
);
create table ta_stfcod (
  c_stfnum varchar(20) primary key, c_stfnam varchar(100), c_stfenam varchar(100), c_act varchar(60),
  c_mbl varchar(50), c_eml varchar(200), c_entdat timestamp, c_mrk varchar(200), c_dptnum varchar(20),
  c_brt timestamp, c_userid varchar(100), c_corpId varchar(100), c_wrkageyea int, c_wrkagemth int,
  c_wrkageadjyea int, c_wrkageadjmth int, c_bthage int, c_ex1 varchar(200), c_ex3 decimal(18,2),
  c_photo varchar(200)
);
create table ts_usr (
  c_id varchar(60) primary key, c_nam varchar(100), c_stfenam varchar(100), c_typ varchar(10),
  c_dptnum varchar(20), c_pwd varchar(100), c_stf_id varchar(20), c_mbl varchar(50), c_eml varchar(200),
  c_usestalbl varchar(10), c_usrstadat timestamp, c_curpwd varchar(100), c_mrk varchar(200),
  c_userid varchar(100), c_corpId varchar(100), c_recmsglbl varchar(10), c_innoutlbl varchar(10),
  c_pwdstalbl varchar(10), c_usrstpdat timestamp, c_pwdstadat timestamp, c_pwdpof int, c_bbsuser varchar(60)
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
create table ts_mailpar (
  c_usrid varchar(60), c_mailadd varchar(200)
);
create table tba_goocls (
  c_clsnum varchar(30) primary key, c_clsnam varchar(200), c_clsinnnum varchar(60)
);

-- == DingTalk and the central registry ==

-- == login and desktop ==

-- == mail ==

-- == follow-ups and mail distribution ==

-- == customers ==

-- == contacts, suppliers, follow-up records ==

-- == products ==

-- == trade documents ==
