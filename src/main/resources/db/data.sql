-- Seed of a new company database: one department, its staff and users, code lists, options, field configuration.

-- == core ==
insert into ta_dptcod (c_dptcod, c_dptnam, c_dptdir) values ('0001', '销售部', '0001');
insert into ta_stfcod (c_stfnum, c_stfnam, c_act, c_dptnum, c_eml) values
  ('0001', '管理员', 'admin', '0001', 'admin@entsoft.example'),
  ('0002', '张三', 'zhangsan', '0001', 'zhangsan@entsoft.example'),
  ('0003', '李四', 'lisi', '0001', 'lisi@entsoft.example');
insert into ts_usr (c_id, c_nam, c_typ, c_dptnum, c_pwd, c_curpwd, c_stf_id, c_usestalbl) values
  ('admin', '管理员', 'U', '0001', 'admin', 'admin', '0001', 'A'),
  ('zhangsan', '张三', 'U', '0001', '123456', '123456', '0002', 'U'),
  ('lisi', '李四', 'U', '0001', '123456', '123456', '0003', 'U');
insert into ts_opt (c_optcod, c_optnam, c_dftval) values
  ('PAGENUM', '每页条数', '10'),
  ('THUMBSIZE', '缩略图尺寸', '90'),
  ('ITEMPRICEDECDIGITS', '单价小数位', '2'),
  ('ITEMQTYDECDIGITS', '数量小数位', '2'),
  ('PWDMINLEN', '密码最小长度', '6');
insert into ts_cdsdtl (c_cdslstid, c_cdsdtlid, c_cdsdtlnam, c_ord) values
  ('0045', '01', '展会', 1), ('0045', '02', '网络', 2), ('0045', '03', '老客户介绍', 3),
  ('0022', '01', '个', 1), ('0022', '02', '箱', 2), ('0022', '03', '千克', 3);
insert into ts_subprmdtl (c_subprmcod, c_typ, c_id, c_val) values
  ('systemadmin', 'U', 'admin', 'T'),
  ('productadmin', 'U', 'admin', 'T'),
  ('mailadmin', 'U', 'admin', 'T'),
  ('watalltrk', 'U', 'admin', 'T'),
  ('productadmin', 'U', 'lisi', 'T'),
  ('mailadmin', 'U', 'lisi', 'T'),
  ('watalltrk', 'U', 'lisi', 'T'),
  ('splcontroller', 'U', 'lisi', 'T');

-- == DingTalk and the central registry ==

-- == login and desktop ==
insert into ts_sysinf (c_sysnum, c_curver, c_sysnam) values ('EnterCRM', '8.0', 'EnterCRM 客户关系管理系统');
-- vendor row of the about box (placeholder address, phone and site)
insert into ts_sysdevcoo (c_sysnum, c_typ, c_orgnam, c_orgadd, c_orgtel, c_orgfax, c_orgeml, c_orgwww) values
  ('EnterCRM', 'S', '恩特软件', '深圳市南山区', '0755-00000000', '0755-00000001', 'service@entsoft.example',
   'http://www.entsoft.example');
insert into ts_opt (c_optcod, c_optnam, c_dftval) values
  ('SAFETYVISIT', '外网登录地址', ''),
  ('CATEGORYGROUPFLAG', '按产品分类分组', 'N'),
  ('DisplaySubRegion', '区域含下级区域', 'Y'),
  ('DEPTADMINTODELCSTM', '部门管理员可删除客户', 'N'),
  ('AUTOSETFAXADD', '系统传真号码', ''),
  ('PICINSERTHYPERLINK', '邮件图片加超链接', 'N'),
  ('GESCODAUTMAK', '客户代码自动生成', 'N'),
  ('SPLCODAUTMAK', '供应商代码自动生成', 'N'),
  ('SPLCODAUTMAKLEN', '供应商代码长度', '4'),
  ('PRODUCTUPDATENOTICE', '产品修改通知', 'N'),
  ('qywx_corpid', '企业微信企业ID', 'wwcorp0001'),
  ('qywx_corpsecret', '企业微信应用Secret', 'wwsecret0001'),
  ('qywx_access_token', '企业微信access_token', '');
insert into ts_subprm (c_subprmcod, c_subprmnam, c_ord) values
  ('systemadmin', '系统管理员', 1), ('mailadmin', '邮件管理员', 2), ('faxadmin', '传真管理员', 3),
  ('watalltrk', '查看所有客户', 4), ('productadmin', '产品管理员', 5), ('splcontroller', '供应商管理员', 6),
  ('safetyvisit', '外网访问', 7), ('sysmail', '发送系统邮件', 8), ('copydel', '复制删除', 9),
  ('docinf', '文档管理', 10), ('folderadmin', '文件夹管理', 11), ('mailselfadmin', '个人邮件管理', 12),
  ('wrkflw', '工作流', 13), ('isallowusepersonmail', '使用个人邮箱', 14);
-- every module id the code names (actions, DingTalk rights lists); a name only where the code shows the module
insert into ts_modcst (c_id, c_nam) values
  ('A0309', '产品资料'),
  ('A0310', null),
  ('A0312', '客户资料'),
  ('A0313', null),
  ('A0314', '供应商资料'),
  ('T0115', '采购订单'),
  ('T0125', '采购入库'),
  ('A05CA', null),
  ('20', null),
  ('2060', null),
  ('2062', null),
  ('30', null),
  ('3045', null),
  ('53', null),
  ('60', null),
  ('6015', null),
  ('6035', null),
  ('7025', null),
  ('80', null),
  ('8015', null),
  ('8017', null),
  ('8033', null),
  ('9870', null),
  ('A0301', null),
  ('A0303', null),
  ('A0305', null),
  ('A0308', null),
  ('A05C', null),
  ('A05C1', null),
  ('A05C8', null),
  ('A05C9', null),
  ('A05CB', null),
  ('A05D1', null),
  ('A05D6', null),
  ('R0511', null),
  ('Y5310', null),
  ('Z0005', null),
  ('Z0023', null),
  ('Z0027', null),
  ('Z0028', null),
  ('Z0060', null),
  ('Prodmanage', '产品管理'),
  ('WorkdStat', '工作统计'),
  ('prmset', '权限设置'),
  ('optset', '系统选项');
insert into ts_modusr (c_usr_id, c_mod_id) values
  ('admin', 'A0309'), ('admin', 'A0310'), ('admin', 'A0312'), ('admin', 'A0313'), ('admin', 'A0314'), ('admin', 'T0115'),
  ('admin', 'T0125'), ('admin', 'A05CA'), ('admin', '20'), ('admin', '2060'), ('admin', '2062'), ('admin', '30'),
  ('admin', '3045'), ('admin', '53'), ('admin', '60'), ('admin', '6015'), ('admin', '6035'), ('admin', '7025'),
  ('admin', '80'), ('admin', '8015'), ('admin', '8017'), ('admin', '8033'), ('admin', '9870'), ('admin', 'A0301'),
  ('admin', 'A0303'), ('admin', 'A0305'), ('admin', 'A0308'), ('admin', 'A05C'), ('admin', 'A05C1'), ('admin', 'A05C8'),
  ('admin', 'A05C9'), ('admin', 'A05CB'), ('admin', 'A05D1'), ('admin', 'A05D6'), ('admin', 'R0511'), ('admin', 'Y5310'),
  ('admin', 'Z0005'), ('admin', 'Z0023'), ('admin', 'Z0027'), ('admin', 'Z0028'), ('admin', 'Z0060'), ('admin', 'Prodmanage'),
  ('admin', 'WorkdStat'), ('admin', 'prmset'), ('admin', 'optset');
insert into ts_modprm (c_usrid, c_modnum, c_dsp, c_add, c_upd, c_del, c_amt) values
  ('admin', 'A0309', 'T', 'T', 'T', 'T', 'T'), ('admin', 'A0310', 'T', 'T', 'T', 'T', 'T'), ('admin', 'A0312', 'T', 'T', 'T', 'T', 'T'),
  ('admin', 'A0313', 'T', 'T', 'T', 'T', 'T'), ('admin', 'A0314', 'T', 'T', 'T', 'T', 'T'), ('admin', 'T0115', 'T', 'T', 'T', 'T', 'T'),
  ('admin', 'T0125', 'T', 'T', 'T', 'T', 'T'), ('admin', 'A05CA', 'T', 'T', 'T', 'T', 'T'), ('admin', '20', 'T', 'T', 'T', 'T', 'T'),
  ('admin', '2060', 'T', 'T', 'T', 'T', 'T'), ('admin', '2062', 'T', 'T', 'T', 'T', 'T'), ('admin', '30', 'T', 'T', 'T', 'T', 'T'),
  ('admin', '3045', 'T', 'T', 'T', 'T', 'T'), ('admin', '53', 'T', 'T', 'T', 'T', 'T'), ('admin', '60', 'T', 'T', 'T', 'T', 'T'),
  ('admin', '6015', 'T', 'T', 'T', 'T', 'T'), ('admin', '6035', 'T', 'T', 'T', 'T', 'T'), ('admin', '7025', 'T', 'T', 'T', 'T', 'T'),
  ('admin', '80', 'T', 'T', 'T', 'T', 'T'), ('admin', '8015', 'T', 'T', 'T', 'T', 'T'), ('admin', '8017', 'T', 'T', 'T', 'T', 'T'),
  ('admin', '8033', 'T', 'T', 'T', 'T', 'T'), ('admin', '9870', 'T', 'T', 'T', 'T', 'T'), ('admin', 'A0301', 'T', 'T', 'T', 'T', 'T'),
  ('admin', 'A0303', 'T', 'T', 'T', 'T', 'T'), ('admin', 'A0305', 'T', 'T', 'T', 'T', 'T'), ('admin', 'A0308', 'T', 'T', 'T', 'T', 'T'),
  ('admin', 'A05C', 'T', 'T', 'T', 'T', 'T'), ('admin', 'A05C1', 'T', 'T', 'T', 'T', 'T'), ('admin', 'A05C8', 'T', 'T', 'T', 'T', 'T'),
  ('admin', 'A05C9', 'T', 'T', 'T', 'T', 'T'), ('admin', 'A05CB', 'T', 'T', 'T', 'T', 'T'), ('admin', 'A05D1', 'T', 'T', 'T', 'T', 'T'),
  ('admin', 'A05D6', 'T', 'T', 'T', 'T', 'T'), ('admin', 'R0511', 'T', 'T', 'T', 'T', 'T'), ('admin', 'Y5310', 'T', 'T', 'T', 'T', 'T'),
  ('admin', 'Z0005', 'T', 'T', 'T', 'T', 'T'), ('admin', 'Z0023', 'T', 'T', 'T', 'T', 'T'), ('admin', 'Z0027', 'T', 'T', 'T', 'T', 'T'),
  ('admin', 'Z0028', 'T', 'T', 'T', 'T', 'T'), ('admin', 'Z0060', 'T', 'T', 'T', 'T', 'T'), ('admin', 'Prodmanage', 'T', 'T', 'T', 'T', 'T'),
  ('admin', 'WorkdStat', 'T', 'T', 'T', 'T', 'T'), ('admin', 'prmset', 'T', 'T', 'T', 'T', 'T'), ('admin', 'optset', 'T', 'T', 'T', 'T', 'T');
-- lisi, the manager of department 0001 who logs in by phone, holds admin's module rights
insert into ts_modusr (c_usr_id, c_mod_id) select 'lisi', c_mod_id from ts_modusr where c_usr_id = 'admin';
insert into ts_modprm (c_usrid, c_modnum, c_dsp, c_add, c_upd, c_del, c_amt)
  select 'lisi', c_modnum, c_dsp, c_add, c_upd, c_del, c_amt from ts_modprm where c_usrid = 'admin';

-- == mail ==

-- == follow-ups and mail distribution ==
insert into ts_cdsdtl (c_cdslstid, c_cdsdtlid, c_cdsdtlnam, c_ord) values
  ('0054', '01', '电话', 1), ('0054', '02', '出访', 2), ('0054', '03', '来访', 3),
  ('0058', '01', '争取意向', 1), ('0058', '02', '报价跟进', 2), ('0058', '03', '售后服务', 3);

-- == customers ==
insert into ta_regset (c_regnum, c_regnam, c_enname, c_reginnnum) values ('000000', '全部区域', 'All regions', '0001');
insert into ts_cdsdtl (c_cdslstid, c_cdsdtlid, c_cdsdtlnam, c_ord) values
  ('0033', '01', '生产商', 1), ('0033', '02', '贸易商', 2), ('0033', '03', '零售商', 3),
  ('0047', '01', '潜在客户', 1), ('0047', '02', '意向客户', 2), ('0047', '03', '成交客户', 3),
  ('0057', '01', '服装', 1), ('0057', '02', '鞋帽', 2), ('0057', '03', '箱包', 3);
-- field configuration of the customer form (module A0312_Set): all fields open and shown; code, name and source required
insert into ts_colprp (c_modnum, c_coldftnam, c_colcurnam, c_dsplbl, c_ord, c_openflg, c_colnum, c_sysmustselflg, c_inputtyp,
  c_datatyp, c_editflg, c_cdslstid) values
  ('A0312_Set', '客户代码', '客户代码', 'Y', 1, 'Y', 'c_gesnum', 'Y', 'T', 'C', 'Y', null),
  ('A0312_Set', '客户名称', '客户名称', 'Y', 2, 'Y', 'c_gesnam', 'Y', 'T', 'C', 'Y', null),
  ('A0312_Set', '客户简称', '客户简称', 'Y', 3, 'Y', 'c_gesnamshort', 'N', 'T', 'C', 'Y', null),
  ('A0312_Set', '区域', '区域', 'Y', 4, 'Y', 'c_reg', 'Y', 'T', 'C', 'Y', null),
  ('A0312_Set', '客户类型', '客户类型', 'Y', 5, 'Y', 'c_gestyp', 'N', 'S', 'C', 'Y', '0047'),
  ('A0312_Set', '客户等级', '客户等级', 'Y', 6, 'Y', 'c_geslev', 'N', 'T', 'C', 'Y', null),
  ('A0312_Set', '客户来源', '客户来源', 'Y', 7, 'Y', 'c_gessrc', 'Y', 'S', 'C', 'Y', '0045'),
  ('A0312_Set', '行业', '行业', 'Y', 8, 'Y', 'c_gesind', 'N', 'T', 'C', 'Y', null),
  ('A0312_Set', '经营性质', '经营性质', 'Y', 9, 'Y', 'c_ecopro', 'N', 'S', 'C', 'Y', '0033'),
  ('A0312_Set', '邮箱', '邮箱', 'Y', 10, 'Y', 'c_eml', 'N', 'T', 'C', 'Y', null),
  ('A0312_Set', '电话', '电话', 'Y', 11, 'Y', 'c_tratel', 'N', 'T', 'C', 'Y', null),
  ('A0312_Set', '地址', '地址', 'Y', 12, 'Y', 'c_add', 'N', 'T', 'C', 'Y', null),
  ('A0312_Set', '网址', '网址', 'Y', 13, 'Y', 'c_web', 'N', 'T', 'C', 'Y', null),
  ('A0312_Set', '意向商品', '意向商品', 'Y', 14, 'Y', 'c_goo', 'N', 'S', 'C', 'Y', '0057'),
  ('A0312_Set', '负责人', '负责人', 'Y', 15, 'Y', 'c_stfnam', 'N', 'T', 'C', 'N', null),
  ('A0312_Set', '建档日期', '建档日期', 'Y', 16, 'Y', 'c_setgesdat', 'N', 'D', 'D', 'N', null),
  ('A0312_Set', '初次交易时间', '初次交易时间', 'Y', 17, 'Y', 'c_firsttransactiontime', 'N', 'D', 'D', 'Y', null),
  ('A0312_Set', '初次交易金额', '初次交易金额', 'Y', 18, 'Y', 'c_firsttransactionamt', 'N', 'T', 'N', 'Y', null);

-- == contacts, suppliers, follow-up records ==
-- contact form (ContactAction doAddGes/doUpdges): the open fields in order
insert into ts_colprp (c_modnum, c_coldftnam, c_colcurnam, c_dsplbl, c_ord, c_tblnum, c_openflg, c_layout, c_colnum,
  c_sysmustselflg, c_inputtyp, c_colenam) values
  ('A0312EDITSET', '姓名', '姓名', 'Y', 1, 'tba_gesconman', 'Y', 'A0312_edit_cust', 'c_connam', 'Y', 'T', 'Name'),
  ('A0312EDITSET', '性别', '性别', 'Y', 2, 'tba_gesconman', 'Y', 'A0312_edit_cust', 'c_sex', 'N', 'T', 'Sex'),
  ('A0312EDITSET', '主联系人', '主联系人', 'Y', 3, 'tba_gesconman', 'Y', 'A0312_edit_cust', 'c_primrk', 'N', 'T', 'Primary'),
  ('A0312EDITSET', '职务', '职务', 'Y', 4, 'tba_gesconman', 'Y', 'A0312_edit_cust', 'c_condut', 'N', 'T', 'Title'),
  ('A0312EDITSET', '部门', '部门', 'Y', 5, 'tba_gesconman', 'Y', 'A0312_edit_cust', 'c_dep', 'N', 'T', 'Department'),
  ('A0312EDITSET', '手机', '手机', 'Y', 6, 'tba_gesconman', 'Y', 'A0312_edit_cust', 'c_conmbl', 'N', 'T', 'Mobile'),
  ('A0312EDITSET', '办公电话', '办公电话', 'Y', 7, 'tba_gesconman', 'Y', 'A0312_edit_cust', 'c_offtel', 'N', 'T', 'Office phone'),
  ('A0312EDITSET', '宅电', '宅电', 'Y', 8, 'tba_gesconman', 'Y', 'A0312_edit_cust', 'c_homtel', 'N', 'T', 'Home phone'),
  ('A0312EDITSET', '传真', '传真', 'Y', 9, 'tba_gesconman', 'Y', 'A0312_edit_cust', 'c_confax', 'N', 'T', 'Fax'),
  ('A0312EDITSET', '邮箱', '邮箱', 'Y', 10, 'tba_gesconman', 'Y', 'A0312_edit_cust', 'c_eml', 'N', 'T', 'E-mail'),
  ('A0312EDITSET', '其他邮箱', '其他邮箱', 'Y', 11, 'tba_gesconman', 'Y', 'A0312_edit_cust', 'c_othereml', 'N', 'T', 'Other e-mails'),
  ('A0312EDITSET', 'QQ', 'QQ', 'Y', 12, 'tba_gesconman', 'Y', 'A0312_edit_cust', 'c_qq', 'N', 'T', 'QQ'),
  ('A0312EDITSET', '微信', '微信', 'Y', 13, 'tba_gesconman', 'Y', 'A0312_edit_cust', 'c_wechat', 'N', 'T', 'WeChat'),
  ('A0312EDITSET', '称呼', '称呼', 'Y', 14, 'tba_gesconman', 'Y', 'A0312_edit_cust', 'c_nicnam', 'N', 'T', 'Nickname'),
  ('A0312EDITSET', '生日', '生日', 'Y', 15, 'tba_gesconman', 'Y', 'A0312_edit_cust', 'c_birday', 'N', 'D', 'Birthday'),
  ('A0312EDITSET', '地址', '地址', 'Y', 16, 'tba_gesconman', 'Y', 'A0312_edit_cust', 'c_add', 'N', 'T', 'Address'),
  ('A0312EDITSET', '备注', '备注', 'Y', 17, 'tba_gesconman', 'Y', 'A0312_edit_cust', 'c_not', 'N', 'T', 'Notes');

-- == products ==
insert into tba_cursys (c_cursys, c_curnam, c_curenam, c_cursym, c_exrate, c_basflg) values
  ('CNY', '人民币', 'Chinese Yuan', '¥', 1, 'Y'),
  ('USD', '美元', 'US Dollar', '$', 7.1, 'N');
insert into ts_cdsdtl (c_cdslstid, c_cdsdtlid, c_cdsdtlnam, c_ord) values
  ('0074', '01', '纸箱', 1), ('0074', '02', '木箱', 2), ('0074', '03', '托盘', 3),
  ('0075', '01', '千克', 1), ('0075', '02', '克', 2), ('0075', '03', '磅', 3);
-- product classes: inner code 4 characters a level
insert into tba_goocls (c_clsnum, c_clsnam, c_clsinnnum) values
  ('01', '服装', '0001'), ('0101', '男装', '00010001'), ('0102', '女装', '00010002'), ('02', '电子产品', '0002');
insert into tba_hscod (c_hscod, c_hsnam, c_unit, c_taxrate, c_rebaterate, c_stockflg) values
  ('6109100021', '棉制针织T恤衫', '件', 13, 13, 'Y'),
  ('6203420090', '棉制男式长裤', '条', 13, 13, 'Y'),
  ('8517130000', '智能手机', '台', 13, 13, 'Y');
-- product form (A0309_Set; A0309_edit the same fields): groups A basic, S sales, M factory, P other
insert into ts_colprp (c_modnum, c_ord, c_colnum, c_coldftnam, c_colcurnam, c_colenam, c_dsplbl, c_tblnum, c_openflg,
  c_sysmustselflg, c_inputtyp, c_datatyp, c_editflg, c_length, c_colgrp, c_cdslstid) values
  ('A0309_Set', 1, 'c_goonum', '产品代码', '产品代码', 'Product code', 'Y', 'tba_goocod', 'Y', 'Y', null, 'C', 'Y', 0, 'A', null),
  ('A0309_Set', 2, 'c_goonam', '产品名称', '产品名称', 'Product name', 'Y', 'tba_goocod', 'Y', 'Y', null, 'C', 'Y', 1, 'A', null),
  ('A0309_Set', 3, 'c_engoonam', '英文名称', '英文名称', 'English name', 'Y', 'tba_goocod', 'Y', 'N', null, 'C', 'Y', 1, 'A', null),
  ('A0309_Set', 4, 'c_clsnum', '分类代码', '分类代码', 'Class code', 'N', 'tba_goocod', 'Y', 'N', null, 'C', 'N', 0, 'A', null),
  ('A0309_Set', 5, 'c_clsnam', '产品分类', '产品分类', 'Class', 'Y', 'tba_goocod', 'Y', 'N', null, 'C', 'Y', 0, 'A', null),
  ('A0309_Set', 6, 'c_barcod', '条形码', '条形码', 'Barcode', 'Y', 'tba_goocod', 'Y', 'N', null, 'C', 'Y', 0, 'A', null),
  ('A0309_Set', 7, 'c_standard', '规格型号', '规格型号', 'Specification', 'Y', 'tba_goocod', 'Y', 'N', 'T', 'C', 'Y', 1, 'A', null),
  ('A0309_Set', 8, 'c_unit', '计量单位', '计量单位', 'Unit', 'Y', 'tba_goocod', 'Y', 'N', 'S', 'C', 'Y', 0, 'A', '0022'),
  ('A0309_Set', 9, 'c_hscod', '海关编码', '海关编码', 'HS code', 'Y', 'tba_goocod', 'Y', 'N', null, 'C', 'Y', 0, 'A', null),
  ('A0309_Set', 10, 'c_refsalpri', '参考售价', '参考售价', 'Sales price', 'Y', 'tba_goocod', 'Y', 'N', null, 'N', 'Y', 0, 'S', null),
  ('A0309_Set', 11, 'c_salpri1cursys', '销售币种', '销售币种', 'Sales currency', 'Y', 'tba_goocod', 'Y', 'N', 'S', 'C', 'Y', 0, 'S', null),
  ('A0309_Set', 12, 'c_moq', '最小起订量', '最小起订量', 'MOQ', 'Y', 'tba_goocod', 'Y', 'N', null, 'N', 'Y', 0, 'S', null),
  ('A0309_Set', 13, 'c_splnum', '供应商代码', '供应商代码', 'Supplier code', 'N', 'tba_goocod', 'Y', 'N', null, 'C', 'N', 0, 'M', null),
  ('A0309_Set', 14, 'c_splnam', '供应商', '供应商', 'Supplier', 'Y', 'tba_goocod', 'Y', 'N', null, 'C', 'Y', 0, 'M', null),
  ('A0309_Set', 15, 'c_refpurpri', '参考采购价', '参考采购价', 'Purchase price', 'Y', 'tba_goocod', 'Y', 'N', null, 'N', 'Y', 0, 'M', null),
  ('A0309_Set', 16, 'c_costcursys', '采购币种', '采购币种', 'Purchase currency', 'Y', 'tba_goocod', 'Y', 'N', 'S', 'C', 'Y', 0, 'M', null),
  ('A0309_Set', 17, 'c_splquotedate', '报价日期', '报价日期', 'Quote date', 'Y', 'tba_goocod', 'Y', 'N', 'D', 'D', 'N', 0, 'M', null),
  ('A0309_Set', 18, 'c_packunit', '包装单位', '包装单位', 'Package', 'Y', 'tba_goocod', 'Y', 'N', 'S', 'C', 'Y', 0, 'P', '0074'),
  ('A0309_Set', 19, 'c_packqty', '装箱数量', '装箱数量', 'Qty per carton', 'Y', 'tba_goocod', 'Y', 'N', null, 'N', 'Y', 0, 'P', null),
  ('A0309_Set', 20, 'c_weightunit', '重量单位', '重量单位', 'Weight unit', 'Y', 'tba_goocod', 'Y', 'N', 'S', 'C', 'Y', 0, 'P', '0075'),
  ('A0309_Set', 21, 'c_perwgh', '毛重', '毛重', 'Gross weight', 'Y', 'tba_goocod', 'Y', 'N', null, 'N', 'Y', 0, 'P', null),
  ('A0309_Set', 22, 'c_pervol', '体积', '体积', 'Volume', 'Y', 'tba_goocod', 'Y', 'N', null, 'N', 'Y', 0, 'P', null),
  ('A0309_Set', 23, 'c_creman', '录入人', '录入人', 'Created by', 'Y', 'tba_goocod', 'Y', 'N', null, 'C', 'N', 0, 'A', null),
  ('A0309_Set', 24, 'c_credat', '录入时间', '录入时间', 'Created', 'Y', 'tba_goocod', 'Y', 'N', 'D', 'D', 'N', 0, 'A', null),
  ('A0309_Set', 25, 'c_updman', '修改人', '修改人', 'Changed by', 'Y', 'tba_goocod', 'Y', 'N', null, 'C', 'N', 0, 'A', null),
  ('A0309_Set', 26, 'c_upddat', '修改时间', '修改时间', 'Changed', 'Y', 'tba_goocod', 'Y', 'N', 'D', 'D', 'N', 0, 'A', null);
insert into ts_colprp select 'A0309_edit', c_coldftnam, c_colcurnam, c_dsplbl, c_ord, c_qryord, c_width, c_tblnum, c_openflg,
  c_layout, c_root, c_mrk, c_colnum, c_qrydsplbl, c_sysmustselflg, c_inputtyp, c_datatyp, c_editflg, c_length, c_dftval,
  c_colgrp, c_colenam, c_cdslstid from ts_colprp where c_modnum = 'A0309_Set';

-- == trade documents ==
insert into ts_billnumset (c_modnum, c_flag, c_prefix, c_datefmt, c_len, c_curnum) values ('T0125', 'Z', 'RK', 'yyyyMMdd', 3, 0);
-- field configuration: order list T0115, order form and lines T0115_edit, receipt list T0125, receipt lines
-- T0125_edit (the layout PurchaseAction builds receipt lines with: open columns in c_qryord order)
insert into ts_colprp (c_modnum, c_coldftnam, c_colcurnam, c_dsplbl, c_ord, c_qryord, c_tblnum, c_openflg, c_colnum) values
  ('T0115', '订单编号', '订单编号', 'Y', 1, 1, 'tbt_manufactureh', 'Y', 'c_manunum'),
  ('T0115', '下单日期', '下单日期', 'Y', 2, 2, 'tbt_manufactureh', 'Y', 'c_billdate'),
  ('T0115', '供应商', '供应商', 'Y', 3, 3, 'tbt_manufactureh', 'Y', 'c_splnam'),
  ('T0115', '交货日期', '交货日期', 'Y', 4, 4, 'tbt_manufactureh', 'Y', 'c_leavedate'),
  ('T0115', '币种', '币种', 'Y', 5, 5, 'tbt_manufactureh', 'Y', 'c_cursys'),
  ('T0115', '金额', '金额', 'Y', 6, 6, 'tbt_manufactureh', 'Y', 'c_amt'),
  ('T0115', '业务员', '业务员', 'Y', 7, 7, 'tbt_manufactureh', 'Y', 'c_stfnam'),
  ('T0115', '状态', '状态', 'Y', 8, 8, 'tbt_manufactureh', 'Y', 'c_status'),
  ('T0115_edit', '订单编号', '订单编号', 'Y', 1, 1, 'tbt_manufactureh', 'Y', 'c_manunum'),
  ('T0115_edit', '供应商编号', '供应商编号', 'Y', 2, 2, 'tbt_manufactureh', 'Y', 'c_splnum'),
  ('T0115_edit', '供应商', '供应商', 'Y', 3, 3, 'tbt_manufactureh', 'Y', 'c_splnam'),
  ('T0115_edit', '合同编号', '合同编号', 'Y', 4, 4, 'tbt_manufactureh', 'Y', 'c_contractnum'),
  ('T0115_edit', '下单日期', '下单日期', 'Y', 5, 5, 'tbt_manufactureh', 'Y', 'c_billdate'),
  ('T0115_edit', '交货日期', '交货日期', 'Y', 6, 6, 'tbt_manufactureh', 'Y', 'c_leavedate'),
  ('T0115_edit', '币种', '币种', 'Y', 7, 7, 'tbt_manufactureh', 'Y', 'c_cursys'),
  ('T0115_edit', '汇率', '汇率', 'Y', 8, 8, 'tbt_manufactureh', 'Y', 'c_exrate'),
  ('T0115_edit', '金额', '金额', 'Y', 9, 9, 'tbt_manufactureh', 'Y', 'c_amt'),
  ('T0115_edit', '业务员', '业务员', 'Y', 10, 10, 'tbt_manufactureh', 'Y', 'c_stfnam'),
  ('T0115_edit', '跟单员', '跟单员', 'Y', 11, 11, 'tbt_manufactureh', 'Y', 'c_followman'),
  ('T0115_edit', '明细编号', '明细编号', 'Y', 12, 12, 'tbt_manufactured', 'Y', 'c_seqno'),
  ('T0115_edit', '产品编号', '产品编号', 'Y', 13, 13, 'tbt_manufactured', 'Y', 'c_goonum'),
  ('T0115_edit', '产品名称', '产品名称', 'Y', 14, 14, 'tbt_manufactured', 'Y', 'c_gooname'),
  ('T0115_edit', '规格', '规格', 'Y', 15, 15, 'tbt_manufactured', 'Y', 'c_standard'),
  ('T0115_edit', '单位', '单位', 'Y', 16, 16, 'tbt_manufactured', 'Y', 'c_unit'),
  ('T0115_edit', '采购数量', '采购数量', 'Y', 17, 17, 'tbt_manufactured', 'Y', 'c_otherqty'),
  ('T0115_edit', '采购单价', '采购单价', 'Y', 18, 18, 'tbt_manufactured', 'Y', 'c_otherprice'),
  ('T0115_edit', '已入库数量', '已入库数量', 'Y', 19, 19, 'tbt_manufactured', 'Y', 'c_instockqty'),
  ('T0125', '入库单号', '入库单号', 'Y', 1, 1, 'tbt_instockh', 'Y', 'c_instocknum'),
  ('T0125', '入库日期', '入库日期', 'Y', 2, 2, 'tbt_instockh', 'Y', 'c_billdate'),
  ('T0125', '采购订单', '采购订单', 'Y', 3, 3, 'tbt_instockh', 'Y', 'c_manunum'),
  ('T0125', '供应商', '供应商', 'Y', 4, 4, 'tbt_instockh', 'Y', 'c_splnam'),
  ('T0125', '币种', '币种', 'Y', 5, 5, 'tbt_instockh', 'Y', 'c_cursys'),
  ('T0125', '金额', '金额', 'Y', 6, 6, 'tbt_instockh', 'Y', 'c_amt'),
  ('T0125', '经办人', '经办人', 'Y', 7, 7, 'tbt_instockh', 'Y', 'c_stfnam'),
  ('T0125', '状态', '状态', 'Y', 8, 8, 'tbt_instockh', 'Y', 'c_status'),
  ('T0125_edit', '产品编号', '产品编号', 'Y', 1, 1, 'tbt_manufactured', 'Y', 'c_goonum'),
  ('T0125_edit', '产品名称', '产品名称', 'Y', 2, 2, 'tbt_manufactured', 'Y', 'c_goonam'),
  ('T0125_edit', '图片', '图片', 'Y', 3, 3, 'tbt_manufactured', 'Y', 'c_pic'),
  ('T0125_edit', '单位', '单位', 'Y', 4, 4, 'tbt_manufactured', 'Y', 'c_unit'),
  ('T0125_edit', '入库数量', '入库数量', 'Y', 5, 5, 'tbt_manufactured', 'Y', 'c_otherqty'),
  ('T0125_edit', '单价', '单价', 'Y', 6, 6, 'tbt_manufactured', 'Y', 'c_otherprice'),
  ('T0125_edit', '金额', '金额', 'Y', 7, 7, 'tbt_manufactured', 'Y', 'c_amt'),
  ('T0125_edit', '每箱数量', '每箱数量', 'Y', 8, 8, 'tbt_manufactured', 'Y', 'c_packsize'),
  ('T0125_edit', '箱数', '箱数', 'Y', 9, 9, 'tbt_manufactured', 'Y', 'c_pcs'),
  ('T0125_edit', '交货日期', '交货日期', 'Y', 10, 10, 'tbt_manufactureh', 'Y', 'c_leavedate'),
  ('T0125_edit', '附件', '附件', 'Y', 11, 11, 'tbt_manufactured', 'Y', 'c_filename');
-- approval flows, one per kind of document: step 0 = who may submit (admin, zhangsan), step 1 = the approvers (lisi, admin)
insert into ts_tradeflow (c_flownum, c_flowcode, c_flownam, c_usestalbl) values
  ('0001', 'stockorderflow', '采购订单审批', 'Y'),
  ('0002', 'instockflow', '采购入库审批', 'Y'),
  ('0003', 'quoteexportflow', '报价单审批', 'Y'),
  ('0004', 'contractflow', '销售合同审批', 'Y'),
  ('0005', 'paymentflow', '付款审批', 'Y');
insert into ts_tradeflowdtl (c_flownum, c_tacheseqno, c_tachenam, c_usrid) values
  ('0001', 0, '提交', 'admin'), ('0001', 0, '提交', 'zhangsan'), ('0001', 1, '主管审批', 'lisi'), ('0001', 1, '主管审批', 'admin'),
  ('0002', 0, '提交', 'admin'), ('0002', 0, '提交', 'zhangsan'), ('0002', 1, '主管审批', 'lisi'), ('0002', 1, '主管审批', 'admin'),
  ('0003', 0, '提交', 'admin'), ('0003', 0, '提交', 'zhangsan'), ('0003', 1, '主管审批', 'lisi'), ('0003', 1, '主管审批', 'admin'),
  ('0004', 0, '提交', 'admin'), ('0004', 0, '提交', 'zhangsan'), ('0004', 1, '主管审批', 'lisi'), ('0004', 1, '主管审批', 'admin'),
  ('0005', 0, '提交', 'admin'), ('0005', 0, '提交', 'zhangsan'), ('0005', 1, '主管审批', 'lisi'), ('0005', 1, '主管审批', 'admin');
