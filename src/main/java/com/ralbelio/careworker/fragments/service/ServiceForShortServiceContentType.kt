package com.ralbelio.careworker.fragments.service

import com.ralbelio.base.jsonbean.VitoJsonTemplateBean
import com.ralbelio.careworker.data.payment.ServiceContentBean

import org.codehaus.jackson.type.TypeReference

internal class ServiceForShortServiceContentType : TypeReference<VitoJsonTemplateBean<ServiceContentBean>>()
