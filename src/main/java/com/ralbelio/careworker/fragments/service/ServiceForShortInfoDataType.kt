package com.ralbelio.careworker.fragments.service

import com.ralbelio.base.jsonbean.VitoJsonTemplateBean
import com.ralbelio.careworker.data.BaseTypeBean

import org.codehaus.jackson.type.TypeReference

internal class ServiceForShortInfoDataType : TypeReference<VitoJsonTemplateBean<List<BaseTypeBean>>>()
