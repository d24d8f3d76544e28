-- Seed of a new company database: one department, its staff and users, code lists, options, field configuration.

-- == core ==
insert into ta_dptcod (c_dptcod, c_dptnam, c_dptdir) values ('0001', '销售部', '0001');
insert into ta_stfcod (c_stfnum, c_stfnam, c_act, c_dptnum, c_eml) values
  ('0001', '管理员', 'admin', '0001', 'admin@entsoft.example'),
  ('0002', '张三', 'zhangsan', '0001', 'zhangsan@entsoft.example');
insert into ts_usr (c_id, c_nam, c_typ, c_dptnum, c_pwd, c_curpwd, c_stf_id, c_usestalbl) values
  ('admin', '管理员', 'U', '0001', 'admin', 'admin', '0001', 'A'),
  ('zhangsan', '张三', 'U', '0001', '123456', '123456', '0002', 'U');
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
  ('watalltrk', 'U', 'admin', 'T');

-- == DingTalk and the central registry ==

-- == login and desktop ==

-- == mail ==

-- == follow-ups and mail distribution ==

-- == customers ==

-- == contacts, suppliers, follow-up records ==

-- == products ==

-- == trade documents ==
