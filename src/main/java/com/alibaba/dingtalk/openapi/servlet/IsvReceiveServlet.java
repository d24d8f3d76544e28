package com.alibaba.dingtalk.openapi.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class IsvReceiveServlet {

	public void isvMethod(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		throw new UnsupportedOperationException("IsvReceiveServlet.isvMethod");
	}
}
