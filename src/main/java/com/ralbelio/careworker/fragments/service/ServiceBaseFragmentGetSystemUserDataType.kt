package com.ralbelio.careworker.fragments.service

import com.ralbelio.base.jsonbean.VitoJsonTemplateBean
import com.ralbelio.careworker.data.NurseBean

import org.codehaus.jackson.type.TypeReference

internal class ServiceBaseFragmentGetSystemUserDataType : TypeReference<VitoJsonTemplateBean<NurseBean>>()
