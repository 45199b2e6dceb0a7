package com.ralbelio.careworker.fragments.service

import com.ralbelio.base.jsonbean.VitoJsonTemplateBean
import com.ralbelio.base.jsonbean.VitoListJsonTempBean
import com.ralbelio.careworker.data.ServiceDetailBean

import org.codehaus.jackson.type.TypeReference

class ServiceBaseFragmentGetInfoDataFromAddressType : TypeReference<VitoJsonTemplateBean<VitoListJsonTempBean<ServiceDetailBean>>>()
